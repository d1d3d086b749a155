/*
 * Shows downloaded books in a grid whose header holds a strip of recently opened books and an edit
 * button for deleting several books at once. onCreate wires up the header. Each onResume creates
 * or refreshes the download adapter and reloads the recent strip from the database. Tapping a
 * recent book marks it as just opened before starting the reader. The edit button switches between
 * browse and selection modes; with items checked it shows a confirmation dialog, whose positive
 * callback deletes those downloads and their reading records and whose negative callback only
 * leaves selection mode.
 */
package com.finance.read;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.finance.read.ui.adapter.DownloadBookAdapter;
import com.finance.read.ui.adapter.MultiChoiceAdapterHelper;
import com.finance.read.ui.adapter.RecentBookAdapter;
import com.finance.read.ui.dialog.ISimpleDialogListener;
import com.finance.read.ui.dialog.SimpleDialogFragment;
import com.finance.read.ui.view.GridViewWithHeaderAndFooter;
import com.finance.read.util.Utils;
import com.finance.read.util.downloader.BookDownloadInfo;
import com.finance.read.util.downloader.DownloadInfo;
import com.finance.read.util.downloader.DownloadManager;
import com.finance.read.util.downloader.DownloadService;
import com.finance.read.webservice.entity.BookReadRecord;
import com.finance.read.webservice.plugin.response.BookInfoResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyDownLoadActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {

    @InjectView(R.id.header_text)
    protected TextView mHeadText;

    /**
     * Edit/delete toggle that lives in the grid header, so it is looked up inside mHeadView rather
     * than injected.
     */
    private TextView mDownloadEdit;
    @InjectView(R.id.download_book_view)
    protected GridViewWithHeaderAndFooter mDownloadView;
    private DownloadBookAdapter mDownloadAdapter;

    /**
     * True exactly while mCurrentMode is DELETE_MODE; isEditAble() exposes it.
     */
    private boolean isEditAble = false;

    private static final int EDIT_MODE = 0;
    private static final int DELETE_MODE = 1;
    /**
     * EDIT_MODE means browsing. DELETE_MODE means items can be checked, and the next tap on the
     * edit button either asks to confirm or cancels.
     */
    private int mCurrentMode = EDIT_MODE;
    private RecentBookAdapter mRecentBookAdapter;
    private DownloadManager downloadManager;

    private GridView mRecentBookView;
    /**
     * Request code given to the confirmation dialog; both button callbacks act only when this code
     * comes back.
     */
    public int REQUEST_DELETE = 100;

    private View mHeadView;
    private DisplayImageOptions options;
    /**
     * Rows last loaded by refreshRecentBook. startBookBrower indexes into this list with the
     * tapped grid position, so it must be the same list the recent adapter was given.
     */
    private List<BookDownloadInfo> recentBooks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download_layout);
        ButterKnife.inject(this);
        mHeadText.setText("我的下载");
        // The header is inflated without a parent and added to the grid first; the edit button and
        // the recent-book grid are then found inside it.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.activity_my_download_head_layout, null);
        mDownloadView.addHeaderView(mHeadView);
        mDownloadEdit = ButterKnife.findById(mHeadView, R.id.download_edit);
        mDownloadEdit.setOnClickListener(this);
        mRecentBookView = ButterKnife.findById(mHeadView, R.id.recent_book_view);

        options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
        downloadManager = DownloadService.getDownloadManager(this);
        mRecentBookView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startBookBrower(position);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the hasHoneycomb path the adapter is built once and only notified on later resumes;
        // otherwise a new adapter replaces it on every resume. Both paths reload the recent strip,
        // so a book just opened in the reader moves to the front when the user returns.
        if (Utils.hasHoneycomb()) {

            if (mDownloadAdapter == null) {
                mDownloadAdapter = new DownloadBookAdapter(this, null);
                mDownloadAdapter.setAdapterView(mDownloadView);
            } else {
                mDownloadAdapter.notifyDataSetChanged();
            }
            refreshRecentBook();



		} else {
			mDownloadAdapter = new DownloadBookAdapter(this, null);
            mDownloadAdapter.setAdapterView(mDownloadView);
			refreshRecentBook();
		}

    }

    /**
     * Loads the rows flagged isLeastRead, newest openTime first. A null or empty result hides the
     * strip. Otherwise the first call creates the adapter and later calls pass the new list to
     * refreshView.
     */
    public void refreshRecentBook() {

        recentBooks = new Select().from(BookDownloadInfo.class).where("isLeastRead=1").orderBy("openTime DESC").execute();
        if (recentBooks != null && recentBooks.size() > 0) {
            mRecentBookView.setVisibility(View.VISIBLE);
            if (mRecentBookAdapter == null) {
                mRecentBookAdapter = new RecentBookAdapter(App.getContext(), recentBooks);
                mRecentBookView.setAdapter(mRecentBookAdapter);
            } else {
                mRecentBookAdapter.refreshView(recentBooks);
            }
        } else {
            mRecentBookView.setVisibility(View.GONE);

        }
    }

    @OnClick(R.id.header_back)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_edit:
                // The first tap enters selection mode. The next tap either asks to delete the
                // checked items or, with none checked, returns to browse mode without deleting
                // anything.
                if (mCurrentMode == EDIT_MODE) {
                    // OPEN is set on entering delete mode and CLOSE on leaving it. Every exit path
                    // sets CLOSE and clears the checked set, label and flags together.
                    mDownloadAdapter.setStatus(MultiChoiceAdapterHelper.OPEN);
                    isEditAble = true;
                    mDownloadEdit.setText("删除");
                    mDownloadAdapter.notifyDataSetChanged();
                    mCurrentMode = DELETE_MODE;
                } else {
                    List<Long> positions = new ArrayList<Long>(mDownloadAdapter.getCheckedItems());
                    if (positions.size() > 0) {

                        SimpleDialogFragment.createBuilder(
                                this, getSupportFragmentManager()).setTitle("消息").setMessage("确定删除选中的书籍吗？").setRequestCode(REQUEST_DELETE)
                                .setPositiveButtonText(R.string.ok).setNegativeButtonText(R.string.dialog_cancle).show();
                    } else {
                        mDownloadAdapter.setStatus(MultiChoiceAdapterHelper.CLOSE);
                        mDownloadAdapter.getCheckedItems().clear();
                        mDownloadEdit.setText("编辑");
                        isEditAble = false;
                        mCurrentMode = EDIT_MODE;
                        mDownloadAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public boolean isEditAble() {
        return isEditAble;
    }
	/**
	 * Opens the recent book at the given grid position. The row is flagged isLeastRead, stamped
	 * with the current time and saved, so the next refreshRecentBook lists it first. Its stored
	 * fields are then copied into a BookInfoResponse that goes to BookBrowseActivity under the key
	 * book_key.
	 */
	public void startBookBrower(int position){
		BookDownloadInfo bookDownloadInfo = recentBooks.get(position);
		bookDownloadInfo.setLeastRead(true);
		bookDownloadInfo.setOpenTime(new Date(System.currentTimeMillis()));
		bookDownloadInfo.save();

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
		Intent intent = new Intent(MyDownLoadActivity.this, BookBrowseActivity.class);
		intent.putExtra("book_key", book);
		startActivity(intent);
	}

    /**
     * Created along with the activity; onPositiveButtonClicked sends the deletion through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onPositiveButtonClicked(int requestCode) {

        if (requestCode == REQUEST_DELETE) {
            // The deletion is posted rather than run inside the dialog callback, so it happens
            // after the callback has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mDownloadAdapter.setStatus(MultiChoiceAdapterHelper.CLOSE);
                    List<Long> positions = new ArrayList<Long>(mDownloadAdapter.getCheckedItems());
                    // Checked positions are handled from highest to lowest; for example, {1, 3}
                    // becomes 3, then 1. If removeDownload shrinks the list returned by
                    // getDownloadInfoBookList, the lower indexes still point at the entries the
                    // user checked.
                    Collections.sort(positions, Collections.reverseOrder());
                    List<DownloadInfo> mData = downloadManager.getDownloadInfoBookList();
                    for (long position : positions) {
                        // Positions are stored as Long and narrowed to int to index the manager's
                        // list.
                        DownloadInfo downloadInfo = mData.get((int) position);
                        downloadManager.removeDownload(downloadInfo);
						// Also removes every BookReadRecord whose mBookName equals the download's
						// file name, which is passed as a bound query parameter.
						new Delete().from(BookReadRecord.class).where("mBookName=?", downloadInfo.getFileName()).execute();

                    }
                    mDownloadAdapter.getCheckedItems().clear();
                    mDownloadEdit.setText("编辑");
                    isEditAble = false;
                    mCurrentMode = EDIT_MODE;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownloadAdapter.notifyDataSetChanged();
                            refreshRecentBook();
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Cancel keeps every download, drops the checked set and leaves selection mode.
        if (requestCode == REQUEST_DELETE) {
            mDownloadAdapter.setStatus(MultiChoiceAdapterHelper.CLOSE);
            mDownloadAdapter.getCheckedItems().clear();
            mDownloadEdit.setText("编辑");
            isEditAble = false;
            mCurrentMode = EDIT_MODE;
            mDownloadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

}
