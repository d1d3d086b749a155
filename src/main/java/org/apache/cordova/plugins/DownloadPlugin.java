/*
 * Handles the downloadBook action by queueing a book download. On a pool thread it applies the
 * Wi-Fi-only preference, parses the book JSON and asks DownloadManager whether an entry with that
 * name exists. Otherwise it builds a file url and a per-book folder and queues a BookDownloadInfo.
 * Every toast and dialog is posted back to the UI thread, and the page's callback succeeds as soon
 * as the task is scheduled.
 */
package org.apache.cordova.plugins;

import android.net.Uri;
import android.text.TextUtils;

import com.finance.read.App;
import com.finance.read.CordovaMainActivity;
import com.finance.read.http.HttpHandler;
import com.finance.read.util.DigestUtils;
import com.finance.read.util.NetWorkUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.StorageUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.util.downloader.DownloadInfo;
import com.finance.read.util.downloader.DownloadManager;
import com.finance.read.util.downloader.DownloadService;
import com.finance.read.webservice.plugin.response.BookInfoResponse;
import com.google.gson.Gson;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DownloadPlugin extends CordovaPlugin{
	public static final String ACTION_DOWNLOAD_BOOK = "downloadBook";

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The first argument must be a JSON string of a BookInfoResponse; the cast fails for any
		// other type.
		if (action.equals(ACTION_DOWNLOAD_BOOK)) {
			downLoad((String) args.get(0),callbackContext);
		}
		return super.execute(action, args, callbackContext);
	}
	
	public void downLoad(final String msg,CallbackContext callbackContext){
		// Parsing and DownloadManager lookups run on Cordova's thread pool, which is why each UI
		// message below goes through runOnUiThread.
		cordova.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// only_wifi_load defaults to true when never set, so without a saved preference
				// nothing is queued off Wi-Fi.
				if (PreferencesUtils.getBoolean(cordova.getActivity(),
						"only_wifi_load", true)
						&& NetWorkUtils.getNetWorkType(cordova.getActivity()) != "wifi") {
					cordova.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.showShort("当前为非wifi环境，请检查网络！");
						}
					});
					return;
				}
				Gson gson = new Gson();
				final BookInfoResponse book = gson.fromJson(msg,BookInfoResponse.class);
				DownloadManager mDownloadManager = DownloadService.getDownloadManager(App.getContext());
				DownloadInfo downloadInfo = null;
				if (book != null) {
					// Entries are matched by Book_name, so two books with the same name share one
					// entry.
					downloadInfo = mDownloadManager.getDownloadInfoByName(book.Book_name);
				}
				if (downloadInfo != null) {
					// Only a SUCCESS state opens the completed dialog; every other state,
					// including paused or failed, is reported as in progress.
					if (downloadInfo.getState().value() == HttpHandler.State.SUCCESS
							.value()) {
						// A final copy lets the anonymous Runnable capture it.
						final DownloadInfo info = downloadInfo;
						cordova.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((CordovaMainActivity) cordova.getActivity()).showToastSuccessDialog((BookDownloadInfo) info);
							}
						});
					} else {
						cordova.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShort("该书正在下载中...");
							}
						});
					}
					// Returning here keeps an existing entry from being queued a second time.
					return;
				}

				// With a Metaid the url is base/Metaid/.png; otherwise it is the encoded
				// Book_no_Isbn, e.g. Book_no 12 and Isbn 978-7 give base/12_978-7/.jpg.
				StringBuilder url = new StringBuilder();
				if(!TextUtils.isEmpty(book.Metaid)){
					url.append("http://nginx.finance-reader.example/book/")
					   .append(book.Metaid)
					   .append("/")
					   .append(".png");
				}else{
					String id = Uri.encode(book.Book_no + "_"
							+ book.Isbn, "UTF-8");
					url.append("http://nginx.finance-reader.example/book/")
				   	   .append(id)
				   	   .append("/")
				   	   .append(".jpg");
				}
				
				// A null directory means no usable storage, handled by the else branch.
				File fileDirectory = StorageUtils
						.getFileDirectory(App.getContext());
				if (fileDirectory != null) {
					// Each book gets its own folder, named by the MD5 of its name, under the
					// storage directory.
					final StringBuilder target = new StringBuilder(
							fileDirectory.getAbsolutePath()).append("/")
							.append(DigestUtils.md5(book.Book_name))
							.append("/");
					BookDownloadInfo bookinfo = new BookDownloadInfo();
					bookinfo.setDownloadUrl(url.toString());
					bookinfo.setAutoRename(false);
					bookinfo.setAutoResume(true);
					bookinfo.setFileName(book.Book_name);
					bookinfo.setFileSavePath(target.toString());
					// The int Book_no becomes a string through concatenation.
					bookinfo.setBook_no(book.Book_no + "");
					bookinfo.setMetaid(book.Metaid);
					bookinfo.setTemp_read_page_count(book.Temp_read_page_count);
					bookinfo.setIs_temp_read(book.Is_temp_read);
					bookinfo.setCover(book.Cover);
					// a trial book only gets its readable pages; a book without a trial count gets all
					if(!TextUtils.isEmpty(book.Temp_read_page_count) && Integer.valueOf(book.Temp_read_page_count) != 0){
						// Trial count 30 with 200 pages gives 30, while 300 with 120 gives 120; a
						// non-numeric count or page string throws NumberFormatException.
						int pagecount = Math.min(Integer.valueOf(book.Temp_read_page_count),Integer.valueOf(book.Page_count));
						bookinfo.setPage_count(pagecount+"");
					}else{
						bookinfo.setPage_count(book.Page_count + "");
					}
					
					// No listener is passed, so this plugin gets no progress callbacks.
					mDownloadManager.addNewDownload(bookinfo, null);
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShort("加入下载队列！");
						}
					});
				} else {
					cordova.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showShort("不支持外部存储,下载失败！");
						}
					});
				}
			
		
			}
		});
		// Runs right after scheduling, before any check above, so the page cannot tell queued from
		// refused.
		callbackContext.success();
	}
}
