/*
 * Settings screen: onCreate binds the views and shows the two stored switch states, onCheck writes
 * each switch change back to preferences, and Onclick dispatches taps to navigation, a cache-clear
 * confirmation or a version check. Both confirmation dialogs report to the shared
 * onPositiveButtonClicked callback, told apart by request code. The version response handler
 * stores mUpdateUrl before its dialog appears, and the dialog's positive button passes that URL to
 * the update service.
 */
package com.finance.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.finance.read.data.GsonRequest;
import com.finance.read.ui.dialog.ISimpleDialogListener;
import com.finance.read.ui.dialog.SimpleDialogFragment;
import com.finance.read.ui.view.SwitchButton;
import com.finance.read.util.PackageUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.plugin.response.CheckVersionResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends BaseActivity implements
		ISimpleDialogListener {
	@InjectView(R.id.notification_message)
	protected SwitchButton mNotificationMessage;
	@InjectView(R.id.only_wifi_download)
	protected SwitchButton mOnlyWifiLoad;
	@InjectView(R.id.header_text)
	protected TextView mHeadText;
	/**
	 * Overwritten by every successful version response and read only when the update dialog's
	 * positive button starts the service.
	 */
	private String mUpdateUrl;
    /**
     * Request codes given to the dialog builders and compared in onPositiveButtonClicked; the two
     * must differ or the callback cannot tell the dialogs apart.
     */
    private int CLEAR_CACHE_REQUEST = 1;
    private int CHECK_VERSION_REQUEST = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_layout);
		// Injection has to follow setContentView so the ids exist, and precede the field uses
		// below.
		ButterKnife.inject(this);
		
		mHeadText.setText("设置");
		// Missing preferences default to true, so a fresh install shows both switches on; the keys
		// must match the ones onCheck writes.
		mNotificationMessage.setChecked(PreferencesUtils.getBoolean(
				SettingActivity.this,"notification_able",true));
		mOnlyWifiLoad.setChecked(PreferencesUtils.getBoolean(
				this,"only_wifi_load",true));
	}

	@OnClick({ R.id.header_back, R.id.setting_advice, R.id.clear_cache,
			R.id.check_version, R.id.about })
	public void Onclick(View v) {
		// One handler serves all five clickable views; any other id matches no case and does
		// nothing.
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.setting_advice: {
			Intent intent = new Intent(this, AddAdviceActivity.class);
			startActivity(intent);
		}
			break;
		// Only asks for confirmation; the actual clearing happens in onPositiveButtonClicked under
		// CLEAR_CACHE_REQUEST.
		case R.id.clear_cache: {
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setTitle("消息")
					.setMessage("确定要清除缓存吗？").setRequestCode(CLEAR_CACHE_REQUEST)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.dialog_cancle)
					.show();

		}
			break;
		case R.id.check_version:
			checkVersion();
			break;
		case R.id.about:{
			Intent intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
		}
			break;
		}
	}
	@OnCheckedChanged({R.id.notification_message,R.id.only_wifi_download})
	public void onCheck(CompoundButton view,boolean checked){
		// Each switch persists to its own key, the same keys onCreate reads back.
		switch (view.getId()) {
		case R.id.notification_message:
			PreferencesUtils.putBoolean(this, "notification_able", checked);
			break;
		case R.id.only_wifi_download:
			PreferencesUtils.putBoolean(this, "only_wifi_load", checked);
			break;
		}
	}
	public void checkVersion(){
		// A successful reply goes to BaseResponseListener and any failure to errorListener.
		GsonRequest<CheckVersionResponse> request = new GsonRequest<CheckVersionResponse>(
				Request.Method.GET,
				"http://data.readerapp.example/app/android/financeread/version.txt",
				CheckVersionResponse.class, null, BaseResponseListener(),
				errorListener());

		// Volley caching is switched off so each check asks the server again instead of reusing an
		// earlier answer.
		request.setShouldCache(false);
		executeRequest(request);
	}
    private Response.Listener<CheckVersionResponse> BaseResponseListener() {
        return new Response.Listener<CheckVersionResponse>() {
            @Override
            public void onResponse(CheckVersionResponse response) {
                int latstVersionCode = response.latest_version_code;
                int versionCode = PackageUtils.getAppVersionCode(App
                        .getContext());
                mUpdateUrl = response.url;
                // Only a strictly greater remote code offers the update: remote 5 against
                // installed 5 shows the up-to-date toast, while 6 against 5 opens the dialog.
                if (latstVersionCode > versionCode) {
                    SimpleDialogFragment
                            .createBuilder(
                                    SettingActivity.this,
                                    getSupportFragmentManager()).setRequestCode(CHECK_VERSION_REQUEST).setTitle("检查更新")
                            .setMessage("发现新版本,建议立即更新使用!")
                            .setPositiveButtonText("更新")
                            .setNegativeButtonText(R.string.dialog_cancle)
                            .show();

                } else {
                    ToastUtils.showShort("当前已经是最新版本！");
                }
            }
        };
    }
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error ends here with a short toast and leaves mUpdateUrl as it was.
                ToastUtils.showShort("检查更新失败！");
            }
        };
    }

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode==CLEAR_CACHE_REQUEST) {
			// The disk cache is cleared on a new thread to keep that work off the UI thread, and
			// the confirmation toast is posted back to the UI thread.
			new Thread(new Runnable() {

                @Override
                public void run() {
                    ImageLoader.getInstance().clearDiskCache(); // 清除硬盘中的缓存文件
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("清除成功！");
                        }
                    });
                }
            }).start();
		} else if (requestCode==CHECK_VERSION_REQUEST) {
			// The service is addressed by action string alone and receives the URL stored by the
			// latest version response.
			Intent updateIntent = new Intent();
			updateIntent.setAction("com.finance.read.update.service");
			updateIntent.putExtra("update_url",mUpdateUrl);
            SettingActivity.this.startService(updateIntent);
		}
	};

	/**
	 * Cancelling either dialog does nothing.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	/**
	 * Neither dialog sets a neutral button, so there is nothing to handle here.
	 */
	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

}
