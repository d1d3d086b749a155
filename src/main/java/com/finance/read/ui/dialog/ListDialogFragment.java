/*
 * Title-and-list dialog: SimpleListDialogBuilder stores the title and items in the arguments, and
 * build reads them back and turns each tap into an onListItemSelected call with the item's text
 * and its position.
 */
package com.finance.read.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

/**
 * Dialog with a title and a list of items. A pick is reported to the hosting activity through
 * IListDialogListener, and then the dialog is dismissed. The activity is looked up at click time,
 * so the builder may be given any context.
 */
public class ListDialogFragment extends BaseDialogFragment {

    protected static final String ARG_TITLE = "title";
    protected static final String ARG_ITEMS = "items";

    /**
     * Entry point: set the title and items, then call show().
     */
    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        // getArguments is expected to be non-null here, which holds when the dialog is shown
        // through the builder's show().
        builder.setTitle(getArguments().getString(ARG_TITLE));
        // A null items array leaves the list out, as Builder adds the list only when items are
        // set.
        final String[] items = getArguments().getStringArray(ARG_ITEMS);
        builder.setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A host activity that does not implement the listener gets nothing, but the
                // dialog is still dismissed.
                if (getActivity() instanceof IListDialogListener) {
                    ((IListDialogListener) getActivity()).onListItemSelected(items[position], position);
                }
                dismiss();
            }
        });
        return builder;
    }

    public static class SimpleListDialogBuilder extends BaseDialogBuilder<SimpleListDialogBuilder> {

        private String mTitle;
        private String[] mItems;

        protected SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ListDialogFragment.class);
        }

        @Override
        protected SimpleListDialogBuilder self() {
            return this;
        }

        public SimpleListDialogBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public SimpleListDialogBuilder setItems(String[] items) {
            mItems = items;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, mTitle);
            // The keys match the ones build reads; both values may be null and are stored as
            // given.
            args.putStringArray(ARG_ITEMS, mItems);
            return args;
        }
    }
}
