/*
 * Shows the download manager's book list in a grid and turns taps into either selection or opening
 * a book. Item data is read from DownloadManager on every call, item ids are the positions, and
 * MultiChoiceAdapterHelper keeps the checked positions and routes taps: a tap is toggled while its
 * mode is open, and otherwise goes to the listener set in the constructor. While a book is still
 * downloading, getView hooks refreshCallBack onto its handler's ManagerCallBack, so each progress,
 * success, failure or cancel event redraws the grid.
 */
package com.finance.read.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.finance.read.BookBrowseActivity;
import com.finance.read.MyDownLoadActivity;
import com.finance.read.R;
import com.finance.read.http.HttpHandler;
import com.finance.read.http.ResponseInfo;
import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.exception.HttpException;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.util.downloader.DownloadManager;
import com.finance.read.util.downloader.DownloadService;
import com.finance.read.webservice.plugin.response.BookInfoResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.Set;

/**
 * Grid adapter for the downloaded books (the manager's book list). An unfinished book shows its
 * page progress; in delete mode (status OPEN) a tap checks or unchecks a book, otherwise a tap on
 * a finished book opens it in the reader.
 */
public class DownloadBookAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private DownloadManager downloadManager;
    /**
     * Owns the checked set and the tap routing; setAdapterView must be called for taps to reach
     * it.
     */
    private MultiChoiceAdapterHelper helper;
    private DisplayImageOptions options;

    /** Redraws the grid on every event of a running download. */
    private RequestCallBack<File> refreshCallBack = new RequestCallBack<File>() {
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            notifyDataSetChanged();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled() {
            notifyDataSetChanged();
        }
    };

    public DownloadBookAdapter(Context context, Bundle savedInstanceState) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        downloadManager = DownloadService.getDownloadManager(context);
        // Covers are cached in memory and on disk, show pic_default until loaded, and are decoded
        // as ARGB_4444, two bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnLoading(R.drawable.pic_default)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        helper = new MultiChoiceAdapterHelper(this);
        helper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening also needs the activity to be out of edit mode, and the cast requires
                // the context to be a MyDownLoadActivity, or a tap throws ClassCastException.
                if (!((MyDownLoadActivity) mContext).isEditAble()) {
                    // The id is the position, as getItemId returns it, so it indexes the list
                    // directly.
                    openBook((BookDownloadInfo) getItem((int) id));
                }
            }
        });
    }

    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        helper.setAdapterView(adapterView);
    }

    /** MultiChoiceAdapterHelper.OPEN (1) opens delete mode, CLOSE (2) closes it. */
    public void setStatus(int status) {
        helper.setStatus(status);
    }

    /** Positions (item ids) of the checked books. */
    public Set<Long> getCheckedItems() {
        return helper.getCheckedItems();
    }

    @Override
    public int getCount() {
        // Read fresh each time, so the grid follows whatever the manager's list holds when it is
        // next redrawn.
        return downloadManager.getDownloadInfoBookList().size();
    }

    @Override
    public Object getItem(int position) {
        return downloadManager.getDownloadInfoBookList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the checked set and openBook both index the manager's list
        // by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a new row is inflated and its views are looked up once, then reused
        // through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_book_grid_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BookDownloadInfo downloadInfo = (BookDownloadInfo) getItem(position);
        ImageLoader.getInstance().displayImage(downloadInfo.getCover(), viewHolder.mBookImg, options);
        viewHolder.mBookName.setText(downloadInfo.getFileName());

        if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
            viewHolder.mBookPb.setVisibility(View.GONE);
            viewHolder.mBookProgress.setVisibility(View.GONE);
        } else {
            // Pages done over page count.
            int percent = downloadInfo.getFileLength() > 0
                    ? (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()) : 0;
            // With progress 30 of a file length 120, the bar and label show 25 and "25%"; a length
            // of 0 or less gives 0 and avoids a division by zero.
            viewHolder.mBookPb.setVisibility(View.VISIBLE);
            viewHolder.mBookPb.setProgress(percent);
            viewHolder.mBookProgress.setVisibility(View.VISIBLE);
            viewHolder.mBookProgress.setText(String.format("%1$d%%", percent));
            HttpHandler<File> handler = downloadInfo.getHandler();
            // Attaching refreshCallBack on every bind of an unfinished book makes the handler's
            // progress, success, failure and cancel events call notifyDataSetChanged; other
            // callback types are left alone.
            if (handler != null && handler.getRequestCallBack() instanceof DownloadManager.ManagerCallBack) {
                ((DownloadManager.ManagerCallBack) handler.getRequestCallBack()).setBaseCallBack(refreshCallBack);
            }
        }

        // The check mark shows when this position is in the helper's checked set, which a tap
        // toggles while delete mode is open.
        viewHolder.mBookCheck.setVisibility(getCheckedItems().contains(getItemId(position)) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /** Opens a finished book in the reader, stamped as recently read. */
    private void openBook(BookDownloadInfo bookDownloadInfo) {
        // Unfinished books are ignored, so a tap on one outside edit mode does nothing.
        if (bookDownloadInfo.getState() != HttpHandler.State.SUCCESS) {
            return;
        }
        // The recently-read flag and the open time are saved before the reader starts.
        bookDownloadInfo.setLeastRead(true);
        bookDownloadInfo.setOpenTime(new Date(System.currentTimeMillis()));
        bookDownloadInfo.save();

        // Copies the stored fields into the reader's book object, including the saved file path as
        // cachePath, and passes it to BookBrowseActivity under the key book_key.
        BookInfoResponse book = new BookInfoResponse();
        book.Book_name = bookDownloadInfo.getFileName();
        book.Book_no = Integer.valueOf(bookDownloadInfo.getBook_no());
        book.cachePath = bookDownloadInfo.getFileSavePath();
        book.Metaid = bookDownloadInfo.getMetaid();
        book.Cover = bookDownloadInfo.getCover();
        book.Isbn = bookDownloadInfo.getIsbn();
        book.Page_count = Integer.valueOf(bookDownloadInfo.getPage_count());
        book.Temp_read_page_count = bookDownloadInfo.getTemp_read_page_count();
        book.Is_temp_read = bookDownloadInfo.getIs_temp_read();
        Intent intent = new Intent(mContext, BookBrowseActivity.class);
        intent.putExtra("book_key", book);
        mContext.startActivity(intent);
    }

    static class ViewHolder {
        ImageView mBookImg;
        TextView mBookName;
        ProgressBar mBookPb;
        TextView mBookProgress;
        ImageView mBookCheck;

        ViewHolder(View view) {
            mBookImg = (ImageView) view.findViewById(R.id.download_book_img);
            mBookName = (TextView) view.findViewById(R.id.download_book_name);
            mBookPb = (ProgressBar) view.findViewById(R.id.download_book_pb);
            mBookProgress = (TextView) view.findViewById(R.id.download_book_progress);
            mBookCheck = (ImageView) view.findViewById(R.id.download_book_check);
        }
    }
}
