/*
 * Instrumentation test that starts CordovaMainActivity, saves a BookDownloadInfo with a book
 * number and metaid, then queries MyContentProvider at the URI built for that class. It logs the
 * URI and the returned cursor's row count.
 */
package com.finance.read.tests;

import android.database.Cursor;
import android.net.Uri;
import android.test.ActivityInstrumentationTestCase2;

import com.finance.read.CordovaMainActivity;
import com.finance.read.MyContentProvider;
import com.finance.read.util.LogUtils;
import com.finance.read.util.downloader.BookDownloadInfo;

public class TestContentProvider  extends ActivityInstrumentationTestCase2<CordovaMainActivity> {

    CordovaMainActivity mActivity;
    public TestContentProvider() {
        super(CordovaMainActivity.class);
    }

    public TestContentProvider(Class<CordovaMainActivity> activityClass) {
        super(activityClass);
    }

    /**
     * Runs before each test and fails at once if no activity was obtained, because testSave
     * queries through that activity's content resolver.
     */
    protected void setUp() throws Exception {
        super.setUp();
        mActivity = getActivity();
        LogUtils.i("------>testgetActivity");
        assertNotNull("connot", mActivity);
    }

    public void testSave() throws Throwable {
        BookDownloadInfo bdi = new BookDownloadInfo();
        bdi.setBook_no("test BookNo");
        bdi.setMetaid("mataid");
        bdi.save();
        Uri uri = MyContentProvider.createUri(BookDownloadInfo.class, null);
        LogUtils.i("------------->"+uri.toString());
        // Asks only for the two columns set above, named Book_no and Metaid, with no selection or
        // sort order.
        Cursor cs = mActivity.getContentResolver().query(uri,new String[] {"Book_no","Metaid"},null,null,null);
        LogUtils.i("------------->cursor size:"+cs.getCount());
        cs.close();

    }

}
