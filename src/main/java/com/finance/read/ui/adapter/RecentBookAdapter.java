/*
 * Feeds a grid of at most three recent books, showing each cover through the shared image loader
 * and a read percentage taken from stored BookReadRecord rows. The rows are loaded into a map
 * keyed by book name at construction and on each refreshView. getView looks up each book's file
 * name in that map, so the map has to be reloaded whenever the book list changes.
 */
package com.finance.read.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.finance.read.R;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.webservice.entity.BookReadRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class RecentBookAdapter extends BaseAdapter {
    private Context mContext;
    private List<BookDownloadInfo> recentBooks;
    private LayoutInflater inflater;

    private DisplayImageOptions options;
    private List<BookReadRecord> mData;
    /**
     * Keyed by mBookName and filled only by updateRecordData, which replaces its whole contents.
     */
    private HashMap<String, BookReadRecord> mRecordData = new HashMap<String, BookReadRecord>();

    public RecentBookAdapter(Context mContext, List<BookDownloadInfo> recentBooks) {
        super();
        this.mContext = mContext;
        this.recentBooks = recentBooks;
        inflater = LayoutInflater.from(mContext);
        // Covers are cached in memory and on disk, show a placeholder while loading, and decode as
        // 16-bit ARGB_4444 bitmaps to save memory.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).showImageOnLoading(R.drawable.pic_default)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        updateRecordData();
    }

    @Override
    public int getCount() {
        // Caps the grid at the first three books, so a list of five shows positions 0 to 2.
        return recentBooks.size()>3? 3 : recentBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View conventview, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder kept in a recycled row's tag, so the view lookups happen once for each
        // inflated row.
        if (conventview == null) {
            conventview = inflater.inflate(R.layout.recent_book_grid_item_layout, null);
            viewHolder = new ViewHolder(conventview);
            conventview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) conventview.getTag();
        }

        BookDownloadInfo downloadInfo = recentBooks.get(position);
        ImageLoader.getInstance().displayImage(downloadInfo.getCover(), viewHolder.mBookImg, options);

        int readPos = 0;

        BookReadRecord record = mRecordData.get(downloadInfo.getFileName());
        // With no record under this file name, a delete by that name is issued and the progress
        // stays at 0%.
        if (record == null) {
            new Delete().from(BookReadRecord.class).where("mBookName=?", downloadInfo.getFileName()).execute();
        }else {
            // The percentage is an integer and is multiplied before dividing so it does not
            // truncate to 0. Position 30 of 120 gives 3000 / 120 = 25, shown as "25%". A zero
            // count keeps 0% and skips the division.
            if (record.mCount > 0) {
                readPos = (record.mPosition * 100) / record.mCount;
            }
        }
        viewHolder.mBookProgress.setText(String.format("%1$d%%", readPos));
        return conventview;
    }

    public void refreshView(List<BookDownloadInfo> recentBooks) {
        this.recentBooks = recentBooks;
        updateRecordData();
        notifyDataSetChanged();
    }

    /**
     * Reads every BookReadRecord row into a cleared map, so rows that no longer exist leave it.
     */
    public void updateRecordData(){
        List<BookReadRecord> mData = new Select().from(BookReadRecord.class).execute();
        mRecordData.clear();
        for(BookReadRecord record : mData){
            mRecordData.put(record.mBookName, record);
        }
    }

    public static class ViewHolder {
        @InjectView(R.id.recent_book_img) ImageView mBookImg;
        @InjectView(R.id.recent_book_progress) TextView mBookProgress;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
