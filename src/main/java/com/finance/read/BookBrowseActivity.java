/*
 * Shows a book as a swipeable pager of locally cached page images, keeps the reading position in a
 * stored record, and offers a table-of-contents popup. onCreate and onNewIntent run processIntent
 * to build one file URL per page and set the page total. initAdapter then wires the pager and
 * loads or creates the BookReadRecord, and getBookInfo fetches details whose directory string
 * fills mBookPages. Page changes write the position into the record, which is saved again in
 * onPause. The menu list is shared with BookMenuAdapter, so it is refilled in place.
 */
package com.finance.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.Response;
import com.finance.read.data.GsonRequest;
import com.finance.read.data.RequestManager;
import com.finance.read.ui.adapter.BookBrowseAdapter;
import com.finance.read.ui.adapter.BookMenuAdapter;
import com.finance.read.ui.view.MyViewPager;
import com.finance.read.util.ScreenUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.entity.BookPage;
import com.finance.read.webservice.entity.BookReadRecord;
import com.finance.read.webservice.plugin.response.BookInfoResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片展示Activity
 * 
 */
public class BookBrowseActivity extends BaseActivity {
	
	/**
	 * Key under which the BookInfoResponse travels in the launching intent and in saved instance
	 * state.
	 */
	public static final String BOOK_KEY = "book_key";
	@InjectView(R.id.bookPage)
	protected TextView mPager;
	@InjectView(R.id.view_pager)
	protected MyViewPager mViewPager;
	@InjectView(R.id.top_bar_layout)
	protected RelativeLayout mTopbarLayout;
	@InjectView(R.id.base_layout)
	protected FrameLayout mBaseLayout;
	@InjectView(R.id.book_menu)
	protected ImageView mBookMenu;
	
	/**
	 * Last viewed page for this book: looked up by name in initAdapter, updated on each page
	 * change, and saved there and in onPause.
	 */
	private BookReadRecord mBookReadRecord;
	
	private BookBrowseAdapter mPagerAdapter;
	
	private DisplayMetrics mDis;
	
	private LinearLayout mBookMenuLayout;
	private ListView mBookMenuList;
	private PopupWindow mBookMenuWindow;
	private BookMenuAdapter mBookMenuAdapter;
	/**
	 * Table-of-contents entries; the same instance is given to BookMenuAdapter, so it is cleared
	 * and refilled rather than replaced.
	 */
	private List<BookPage> mBookPages = new ArrayList<BookPage>();
	/**
	 * Total shown after the slash in the page label; for a temporary read it can be smaller than
	 * Page_count.
	 */
	private int mPageCount;
	
	private BookInfoResponse mBook;
	
	@Override
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_browse_layout);
		ButterKnife.inject(this);
		
		mDis = getResources().getDisplayMetrics();
		
		mViewPager.setOffscreenPageLimit(1);
		
		// Setting any click listener makes the bar clickable, so touches on it are consumed by the
		// bar instead of reaching the page beneath.
		mTopbarLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// A null result means there was no intent or no book, and nothing is loaded.
		List<String> urls = processIntent();
		if (urls != null) {
			initAdapter(urls);
			getBookInfo();
		}
	}
	
	public List<String> processIntent() {
		List<String> urls = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent != null) {
			mBook = (BookInfoResponse)intent.getSerializableExtra(BOOK_KEY);
			if (mBook != null) {
				if (mBook.Metaid != null && !"".equals(mBook.Metaid)) {
					for (int i = 1; i <= mBook.Page_count; i++ ) {
						urls.add("file://" + mBook.cachePath + padPageNumber(i) + ".png");
					}
				} else {
					for (int i = 1; i <= mBook.Page_count; i++ ) {
						urls.add("file://" + mBook.cachePath + padPageNumber(i) + ".jpg");
					}
				}
				// Temp_read_page_count is parsed as an int and throws if it is not numeric; a
				// result below 1 falls back to Page_count. For example, "5" with Page_count 120
				// shows "1/5", and "0" shows "1/120". The URL list still holds all Page_count
				// pages.
				if (mBook.Is_temp_read == 1) {
					mPageCount = Integer.valueOf(mBook.Temp_read_page_count);
				} else {
					mPageCount = mBook.Page_count;
				}
				if (mPageCount < 1) {
					mPageCount = mBook.Page_count;
				}
			} else {
				ToastUtils.showShort("打开错误！");
				urls = null;
			}
		} else {
			urls = null;
		}
		return urls;
	}
	
	public void initAdapter(List<String> urls) {
		mPagerAdapter = new BookBrowseAdapter(urls, getApplicationContext());
		mPagerAdapter.setOnItemChangeListener(new BookBrowseAdapter.OnItemChangeListener() {
			
			@Override
			public void onItemChange(int currentPosition) {
				// Positions are zero-based, so item 0 is shown as "1/total".
				mBookReadRecord.mPosition = currentPosition;
				mPager.setText(new StringBuilder(String.valueOf(currentPosition + 1)).append("/")
						.append(mPageCount).toString());
			}
		});
		//设置点击事件监听
		mPagerAdapter.setmOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				
				// Each tap toggles the top bar: it becomes visible and slides in, or its slide-out
				// animation starts and it is hidden.
				if (mTopbarLayout.getVisibility() == View.GONE) {
					mTopbarLayout.setVisibility(View.VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(App.getContext(), R.anim.base_slide_up_in);
					mTopbarLayout.startAnimation(anim);
				} else {
					Animation anim = AnimationUtils.loadAnimation(App.getContext(), R.anim.base_slide_up_out);
					mTopbarLayout.startAnimation(anim);
					mTopbarLayout.setVisibility(View.GONE);
				}
			}
		});
		

		mViewPager.setAdapter(mPagerAdapter);
		
		// Records are matched by book name only. The first match is reused and the pager jumps to
		// its position without scrolling; otherwise a new record gets the name and page total. The
		// record is saved in both cases, so a new book's record exists right away.
		List<BookReadRecord> mData = new Select().from(BookReadRecord.class).where("mBookName=?", mBook.Book_name).execute();
		if (mData != null && mData.size() > 0) {
			mBookReadRecord = mData.get(0);
			mViewPager.setCurrentItem(mBookReadRecord.mPosition, false);
		} else {
			mBookReadRecord = new BookReadRecord();
			mBookReadRecord.mBookName = mBook.Book_name;
			mBookReadRecord.mCount = mPageCount;
		}
		mBookReadRecord.save();
	}
	
	/**
	 * Builds remote page URLs: the page count is parsed from the string, and each page gets its
	 * four-digit number plus .png under the given book folder.
	 */
	public List<String> initUrl(String mBookFolder, String mBookPagerNo) {
		int size = Integer.valueOf(mBookPagerNo);
		List<String> urls = new ArrayList<String>();
		for (int i = 1; i <= size; i++ ) {
			StringBuilder baseUrl = new StringBuilder("http://nginx.reader.example/book/" + mBookFolder + "/");
			urls.add(baseUrl.append(padPageNumber(i)).append(".png").toString());
		}
		return urls;
	}
	
	/**
	 * 图片数字前补0
	 * @param i
	 * @return
	 */
	public String padPageNumber(int i) {
		// The "0000" pattern pads to at least four digits: 7 gives "0007", while 12345 stays
		// "12345".
		DecimalFormat df1 =new DecimalFormat("0000");  
		return df1.format(i);  
	}

	public void getBookInfo() {
		// Fetches the book by Book_no; the response goes to getBookInfoListener and failures go to
		// RequestManager's error listener for this activity.
		GsonRequest<BookInfoResponse> request = new GsonRequest<BookInfoResponse>(Request.Method.GET, "http://service.reader.example/api/Book/GetBookByBookNo/" + mBook.Book_no,
		        BookInfoResponse.class, null, getBookInfoListener(),
		        RequestManager.errorListener(this));
		executeRequest(request);
	}
	private Response.Listener<BookInfoResponse> getBookInfoListener() {
		return new Response.Listener<BookInfoResponse>() {

			@Override
			public void onResponse(BookInfoResponse response) {
				// Book_dir_ex is a '|'-separated list of "name/page" entries; "Intro/1|Ch1/5"
				// yields two entries pointing at pages 1 and 5. Entries that do not split into
				// exactly two parts are skipped, and a non-numeric page throws. A null or empty
				// string hides the menu button and leaves the current entries unchanged.
				String menu = response.Book_dir_ex;
				if (menu == null || "".equals(menu)) {
					mBookMenu.setVisibility(View.GONE);
					return;
				}
				String[] dir = menu.split("\\|");
				List<BookPage> mTempBookPages = new ArrayList<BookPage>();
				for (int i = 0; i < dir.length; i++ ) {
					String[] tempdir = dir[i].split("/");
					if (tempdir.length == 2) {
						BookPage bookPage = new BookPage();
						bookPage.mName = tempdir[0];
						bookPage.mPage = Integer.valueOf(tempdir[1]);
						mTempBookPages.add(bookPage);
					}
				}
				// The menu adapter holds this same list, so replacing its entries and notifying
				// updates an open menu.
				mBookPages.clear();
				mBookPages.addAll(mTempBookPages);
				if (mBookMenuAdapter != null) {
					mBookMenuAdapter.notifyDataSetChanged();
				}
			}

		};
	}
	@SuppressLint("NewApi") 
	@OnClick({R.id.bookPage, R.id.header_back, R.id.book_menu})
	public void onClick(View v) {
		// A click on bookPage reaches the default branch and does nothing.
		switch (v.getId()) {
			case R.id.header_back:
				finish();
				break;
			
			case R.id.book_menu:
				openMenu();
				break;
			default:
				break;
		}
	}
	/**
	 * 打开书目录
	 */
	public void openMenu() {
		// The popup is built once and reused; later calls only show it again.
		if (mBookMenuWindow == null) {
			mBookMenuWindow = new PopupWindow(BookBrowseActivity.this);
			mBookMenuLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.book_menu_list_layout, null);
			mBookMenuLayout.getBackground().setAlpha(230);
			mBookMenuList = ButterKnife.findById(mBookMenuLayout, R.id.book_menu);
			mBookMenuAdapter = new BookMenuAdapter(this, mBookPages);
			mBookMenuList.setAdapter(mBookMenuAdapter);
			mBookMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				        int position, long id) {
					// Menu page numbers are one-based while pager items are zero-based, hence the
					// minus one.
					mViewPager.setCurrentItem(mBookPages.get(position).mPage - 1, false);
					mBookMenuWindow.dismiss();
				}
			});
			mBookMenuWindow.setContentView(mBookMenuLayout);
			mBookMenuWindow.setWidth((int) (ScreenUtils.getScreenWidth(this) * 0.7));
			mBookMenuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A non-null background together with outside-touchable lets a tap outside the popup
			// dismiss it.
			mBookMenuWindow.setBackgroundDrawable(new BitmapDrawable());
			mBookMenuWindow.setFocusable(true);
			mBookMenuWindow.setOutsideTouchable(true);
			mBookMenuWindow.setAnimationStyle(R.style.popwindow_left_anim);
		}
		// Only the left and top of this rectangle are used, placing the popup's top-left at the
		// base layout's position on screen.
		int[] location = new int[2];
		mBaseLayout.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + mBaseLayout.getWidth(), location[1] + mBaseLayout.getHeight());
		mBookMenuWindow.showAtLocation(mBaseLayout, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.top);         
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the last viewed position when the reader leaves the screen; a reader opened
		// without a book has no record.
		if (mBookReadRecord != null) {
			mBookReadRecord.save();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the book across recreation; onRestoreInstanceState reads it back into mBook.
        outState.putSerializable(BOOK_KEY, mBook);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mBook = (BookInfoResponse) savedInstanceState.getSerializable(BOOK_KEY);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent must be set first so that processIntent reads it; the adapter and record
		// are then rebuilt for the new book.
		setIntent(intent);
		List<String> urls = processIntent();
		if (urls != null) {
			initAdapter(urls);
			getBookInfo();
		}
	}
}
