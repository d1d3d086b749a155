/*
 * Tracks multi-choice mode as an OPEN or CLOSE flag: the base helper's start, finish and clear
 * calls set it, and isActionModeStarted reports whether it equals OPEN.
 */
package com.finance.read.ui.adapter;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.widget.BaseAdapter;

public class MultiChoiceAdapterHelper extends MultiChoiceAdapterHelperBase {

	public static final int OPEN = 1;

	public static final int CLOSE = 2;

	private ActionMode actionMode;
	private int status = CLOSE;

	protected MultiChoiceAdapterHelper(BaseAdapter owner) {
		super(owner);
	}

	@Override
	protected void startActionMode() {
		try {
			status = OPEN;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void finishActionMode() {
		status = CLOSE;
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	protected void setActionModeTitle(String title) {
	}

	@Override
	protected boolean isActionModeStarted() {
		return status == OPEN;
	}

	@Override
	protected void clearActionMode() {
		status = CLOSE;
		actionMode = null;
	}

	/**
	 * Writes the flag directly, so any value other than OPEN makes isActionModeStarted return
	 * false.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
