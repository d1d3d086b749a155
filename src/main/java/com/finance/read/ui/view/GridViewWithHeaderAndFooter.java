/*
 * Puts header rows ahead of a GridView's items by wrapping the adapter: the first headers ×
 * columns positions are header cells, and every later position maps to the wrapped adapter after
 * that count is subtracted. getColumns supplies the column count that both the adapter and the
 * click listener use, HeaderContainer stretches each header across the grid, and invisible
 * FillerView cells pad the rest of each header row.
 */
package com.finance.read.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views come before the items, each on a row of its own. A header takes
 * the first cell of its row and is drawn across the grid's width; the other cells of that row are
 * invisible fillers. Positions handed to the OnItemClickListener are the adapter's own positions.
 * Headers are added before setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Each header sits in a full-width container; an entry's index in this list is its header row.
     */
    private final List<HeaderContainer> mHeaders = new ArrayList<HeaderContainer>();
    /** The value given to setNumColumns; set from the super constructor, so no initializer. */
    private int mRequestedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        HeaderContainer container = new HeaderContainer(getContext());
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaders.add(container);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Recorded so that getColumns prefers the requested count; non-positive requests, such as
        // AUTO_FIT, fall back to the grid's own count.
        mRequestedColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped, which clears the grid.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: 2 headers and 3 columns give 6 header cells, so grid position 7 reaches
                // the listener as 1, and taps on positions 0 to 5 are dropped.
                int offset = getHeaderCellCount();
                if (position >= offset) {
                    listener.onItemClick(parent, view, position - offset, id);
                }
            }
        });
    }

    private int getColumns() {
        if (mRequestedColumns > 0) {
            return mRequestedColumns;
        }
        // Falls back to 1 column when the grid reports none, so the header arithmetic never
        // divides by zero.
        return getNumColumns() > 0 ? getNumColumns() : 1;
    }

    private int getHeaderCellCount() {
        return mHeaders.size() * getColumns();
    }

    /** Holds a header view and measures itself to the grid's width rather than a column's. */
    private class HeaderContainer extends FrameLayout {

        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's inner width replaces the column-wide spec; before the grid has a measured
            // width, the spec given is used as it is.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell beside a header, as tall as that header so the next row starts below it. */
    private static class FillerView extends View {
        View mHeader;

        FillerView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height copies the header's last measured height, so mHeader must be set before
            // measuring, as getView does.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            // The count includes the filler cells: 1 header in 4 columns adds 4 positions.
            return getHeaderCellCount() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int offset = getHeaderCellCount();
            return position < offset ? null : mAdapter.getItem(position - offset);
        }

        @Override
        public long getItemId(int position) {
            int offset = getHeaderCellCount();
            // Header and filler cells report id -1.
            return position < offset ? -1 : mAdapter.getItemId(position - offset);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int offset = getHeaderCellCount();
            if (position >= offset) {
                return mAdapter.getItemViewType(position - offset);
            }
            // Headers are never recycled; fillers share the extra type.
            return position % getColumns() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int offset = getHeaderCellCount();
            if (position >= offset) {
                return mAdapter.getView(position - offset, convertView, parent);
            }
            // Example: with 3 columns, position 4 is row 1, so header 1; 4 % 3 is 1, so a filler
            // sized to that header is returned.
            HeaderContainer header = mHeaders.get(position / getColumns());
            if (position % getColumns() == 0) {
                return header;
            }
            // A recycled filler is reused and pointed at this row's header.
            FillerView filler = convertView instanceof FillerView ? (FillerView) convertView : new FillerView(parent.getContext());
            filler.mHeader = header;
            return filler;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False as soon as any header exists, so the grid asks isEnabled for each position.
            return mHeaders.isEmpty() && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int offset = getHeaderCellCount();
            // Header and filler cells are disabled, so they draw no selection and take no clicks.
            return position >= offset && mAdapter.isEnabled(position - offset);
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes the grid;
            // changes to the headers raise no notification.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
