/*
 * Keeps a recent list of LeastPosition rows through two actions. insertJob parses the JSON, reuses
 * an already stored row with the same Job_no, stamps LastDate and saves. queryJob returns every
 * row, newest LastDate first, as JSON written by a Gson built with an exclusion strategy for
 * Model.
 */
package org.apache.cordova.plugins;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.finance.read.util.StringUtils;
import com.finance.read.webservice.entity.LeastPosition;
import com.finance.read.webservice.entity.SpecificClassExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class JobPlugin extends CordovaPlugin {
	
	public static final String ACTION_INSERTJOB = "insertJob";
	public static final String ACTION_QUERYJOB = "queryJob";
	public Gson gson = new Gson();
	/**
	 * Used only by queryJob; its exclusion strategy is built with Model.class, the ActiveAndroid
	 * base of LeastPosition.
	 */
	public Gson gsonWithoutModelFields = new GsonBuilder().setExclusionStrategies(new SpecificClassExclusionStrategy(null,Model.class)).create();
	
	@Override
	public boolean execute(String action, CordovaArgs args,final CallbackContext callbackContext) throws JSONException {
		// Read for every action, so queryJob also needs one argument; a missing one throws
		// JSONException.
		String msg = args.getString(0);
		if(action.equals(ACTION_INSERTJOB)){
			insertJob(msg,callbackContext);
		}else if(action.equals(ACTION_QUERYJOB)){
			queryJob(msg,callbackContext);
		}
		// True for any action, so unknown ones get no callback and no error.
		return true;
	}
	
	public void insertJob(String msg,CallbackContext callbackContext){
		String javaMsg = StringUtils.parseUnicode(msg);
		LeastPosition mPosition = gson.fromJson(javaMsg, LeastPosition.class);
		// When a stored row matches, it replaces the parsed object, so only its LastDate is
		// refreshed and the incoming fields are dropped.
		List<LeastPosition> mData = new Select().from(LeastPosition.class).where("Job_no=" + mPosition.Job_no).execute();
		if(mData.size() > 0){
			mPosition = mData.get(0);
		}
		mPosition.LastDate = new Date(System.currentTimeMillis());
		mPosition.save();
		callbackContext.success();
	}
	
	public void queryJob(String msg,CallbackContext callbackContext){
		// msg is ignored; the result is every row.
		List<LeastPosition> mData = new Select().from(LeastPosition.class).orderBy("LastDate DESC").execute();
		String returnMsg = gsonWithoutModelFields.toJson(mData);
		callbackContext.success(returnMsg);
	}
}
