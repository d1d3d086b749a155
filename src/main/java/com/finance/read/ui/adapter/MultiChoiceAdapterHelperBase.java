package com.finance.read.ui.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Multiple choice over an adapter's items. The checked items are kept as the adapter's item ids
 * (getItemId). While the action mode is open a tap toggles the tapped item; otherwise it goes to
 * the listener set with setOnItemClickListener. Subclasses say how the action mode is kept.
 */
public abstract class MultiChoiceAdapterHelperBase implements AdapterView.OnItemClickListener {

	private final BaseAdapter owner;
	private final Set<Long> checkedItems = new HashSet<Long>();
	private AdapterView.OnItemClickListener itemClickListener;

	protected MultiChoiceAdapterHelperBase(BaseAdapter owner) {
		this.owner = owner;
	}

	/** Shows the owner adapter in the view and takes the view's item taps. */
	public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
		adapterView.setAdapter(owner);
		adapterView.setOnItemClickListener(this);
	}

	/** Receives the taps made while the action mode is closed. */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public Set<Long> getCheckedItems() {
		return checkedItems;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isActionModeStarted()) {
			if (!checkedItems.remove(id)) {
				checkedItems.add(id);
			}
			owner.notifyDataSetChanged();
		} else if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	protected abstract void startActionMode();

	protected abstract void finishActionMode();

	protected abstract void setActionModeTitle(String title);

	protected abstract boolean isActionModeStarted();

	protected abstract void clearActionMode();
}
