/*
 * Thin wrappers over the InputMethodManager taken from the given context.
 */
package com.finance.read.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘。
 */
public class InputMethodUtil {
	private InputMethodUtil() {
	}

	/**
	 * @return 输入法是否处于打开状态
	 */
	public static boolean getInputMethodState(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() without a view reports on the input method as a whole, not on one field.
		return imm.isActive();
	}

	/**
	 * 收起 view 所在窗口的软键盘。
	 */
	public static void forceHideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view must be attached to a window; otherwise its window token is null.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
