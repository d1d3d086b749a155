/*
 * Shows the downloads held by a DownloadManager in a list and lets the user add, stop, resume and
 * remove them. The button adds one fixed URL as a new download and redraws the list, and the
 * adapter reads rows from the manager by position. Each row view has a DownloadItemViewHolder that
 * draws its DownloadInfo. getView gives the row's handler callback a weak reference to that
 * holder, so DownloadRequestCallBack can redraw the row on each download event. downloadManager
 * must be set in onCreate before the list asks for rows or any click arrives.
 */
package com.finance.read;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.finance.read.http.HttpHandler;
import com.finance.read.http.ResponseInfo;
import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.exception.HttpException;
import com.finance.read.util.downloader.DownloadInfo;
import com.finance.read.util.downloader.DownloadManager;
import com.finance.read.util.downloader.DownloadService;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownLoadActivity extends BaseActivity {
	@InjectView(R.id.download)
	Button download;
	@InjectView(R.id.download_List)
	ListView mDownloadList;
	/**
	 * Shared by the activity, the holders and the adapter; it is null until onCreate, and getCount
	 * guards against that.
	 */
	DownloadManager downloadManager;
    private DownloadListAdapter downloadListAdapter;
    private String baseRequestUrl = "http://nginx.reader.example/book/m.20130812-ZDLW-889-0270/";
    /**
     * Passed with baseRequestUrl to addNewDownload on each button click.
     */
    String target = "/sdcard/xUtils/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_layout);
		ButterKnife.inject(this);
		downloadManager = DownloadService.getDownloadManager(App.getContext());
		downloadListAdapter = new DownloadListAdapter(App.getContext());
        mDownloadList.setAdapter(downloadListAdapter);
	}
	
	@OnClick(R.id.download)
    public void Onclick(View v) {
        switch (v.getId()) {
            case R.id.download:
                // Each click adds another download with the same URL and directory;
                // notifyDataSetChanged makes the list re-read the manager's count and show the new
                // row.
                downloadManager.addNewDownload(baseRequestUrl, null, target, true, false, null);
                downloadListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
	
	/**
	 * Holds one row's views and the DownloadInfo the row shows now. Rows are reused, so update
	 * swaps that info and redraws. The class is non-static so it can reach downloadManager and
	 * downloadListAdapter.
	 */
	public class DownloadItemViewHolder {
        @InjectView(R.id.download_label)
        TextView label;
        @InjectView(R.id.download_pb)
        ProgressBar progressBar;
        @InjectView(R.id.download_state)
        TextView state;
        @InjectView(R.id.download_rate)
        TextView rate;

        @InjectView(R.id.download_stop_btn)
        Button stopBtn;
        @InjectView(R.id.download_remove_btn)
        Button removeBtn;

        private DownloadInfo downloadInfo;

        public DownloadItemViewHolder(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @OnClick(R.id.download_stop_btn)
        public void stop(View view) {
            // The same button acts by state and matches the label refresh gives it: active
            // downloads stop, cancelled or failed ones resume with a fresh callback, and finished
            // ones do nothing.
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    downloadManager.stopDownload(downloadInfo);
                    break;
                case CANCELLED:
                case FAILURE:
                    downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
                    downloadListAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS:
                default:
                    break;
            }
        }

        @OnClick(R.id.download_remove_btn)
        public void remove(View view) {
            // Removes the download from the manager and redraws, so every row after it moves up
            // one position.
            downloadManager.removeDownload(downloadInfo);
            downloadListAdapter.notifyDataSetChanged();
        }

        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        public void refresh() {
            label.setText(downloadInfo.getFileName());
            state.setText(downloadInfo.getState().toString());
            // The guard avoids dividing by zero while the length is unknown. Example: 512 of 2048
            // bytes gives 512 * 100 / 2048 = 25; the long division truncates before the int cast.
            if (downloadInfo.getFileLength() > 0) {
                progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
            } else {
                progressBar.setProgress(0);
            }
            // The rate is written only while a handler with a callback exists. Otherwise it is
            // cleared, so a reused row shows no rate of the download it showed before.
            if (downloadInfo.getHandler() != null && downloadInfo.getHandler().getRequestCallBack() != null) {
                rate.setText(downloadInfo.getHandler().getRequestCallBack().getRate() + "KB/S");
            } else {
                rate.setText("");
            }

            // Visibility and label are reset first because a reused row may have been hidden for a
            // finished download; SUCCESS hides the button again below.
            stopBtn.setVisibility(View.VISIBLE);
            stopBtn.setText("stop");
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                    stopBtn.setText("stop");
                    break;
                case STARTED:
                    stopBtn.setText("stop");
                    break;
                case LOADING:
                    stopBtn.setText("stop");
                    break;
                case CANCELLED:
                    stopBtn.setText("resume");
                    break;
                case SUCCESS:
                    stopBtn.setVisibility(View.INVISIBLE);
                    break;
                case FAILURE:
                    stopBtn.setText("retry");
                    break;
                default:
                    break;
            }
        }
    }
	
	/**
	 * Rows map one to one to the manager's list by position, and the position also serves as the
	 * item id.
	 */
	private class DownloadListAdapter extends BaseAdapter {

        private final Context mContext;
        private final LayoutInflater mInflater;

        private DownloadListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return downloadManager == null ? 0 : downloadManager.getDownloadInfoListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);
            DownloadItemViewHolder viewHolder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.download_item, null);
                // A new row gets a holder bound to its views and stored as the view's tag, so a
                // later reuse of this view finds it in the else branch.
                viewHolder = new DownloadItemViewHolder(downloadInfo);
                ButterKnife.inject(viewHolder, view);
                view.setTag(viewHolder);
                viewHolder.refresh();
            } else {
                viewHolder = (DownloadItemViewHolder) view.getTag();
                viewHolder.update(downloadInfo);
            }

            // A download without a handler gets no link to a callback, so its row is redrawn only
            // when getView runs.
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // A new DownloadRequestCallBack is installed when the manager callback has no
                    // base callback or when its base callback's tag is not a holder.
                    if (managerCallBack.getBaseCallBack() == null
                            || !(managerCallBack.getBaseCallBack().getUserTag() instanceof DownloadItemViewHolder)) {
                        managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
                    }
                }
                // The tag is set on every bind, so the callback follows the holder that shows its
                // download now; the weak reference lets a discarded row be collected while the
                // download runs.
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(viewHolder));
            }

            return view;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; its only link to a row is the weak
     * reference in userTag.
     */
    private static class DownloadRequestCallBack extends RequestCallBack<File> {

        /**
         * Does nothing when no tag was set or the holder has been collected; otherwise the holder
         * redraws from its current DownloadInfo.
         */
        private void refreshListItem() {
            if (userTag == null) {
                return;
            }
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder holder = tag.get();
            if (holder != null) {
                holder.refresh();
            }
        }

        /**
         * Every download event has the same effect: refresh reads state, progress and rate from
         * the DownloadInfo again.
         */
        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }
}
