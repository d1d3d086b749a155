/*
 * Extends ActiveAndroid's content provider only to log its creation before delegating to the
 * library's onCreate.
 */
package com.finance.read;

import com.activeandroid.content.ContentProvider;
import com.finance.read.util.LogUtils;

public class MyContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        LogUtils.i("----------------->MyContentProvider OnCREATE");
        return super.onCreate();
    }
}
