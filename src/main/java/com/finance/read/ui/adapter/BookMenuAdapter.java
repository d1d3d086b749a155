/*
 * List adapter that shows one row per BookPage, filling the row's text with the page's mName.
 * getView inflates the row layout and attaches a ButterKnife-bound ViewHolder as the view's tag
 * only when no recycled view is passed in. Otherwise it reuses the holder from the tag, so each
 * recycled view skips a new view lookup.
 */
package com.finance.read.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.finance.read.R;
import com.finance.read.webservice.entity.BookPage;

import java.util.List;

public class BookMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<BookPage> mData;
    private Context mContext;
    private Resources mRes;
    private int selected;


    public BookMenuAdapter(Context context, List<BookPage> data) {
        mContext = context;
        mData = data;
        inflater = LayoutInflater.from(mContext);
        mRes = mContext.getResources();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row's place in the list and not the
        // BookPage itself.
        return i;
    }

    public static class ViewHolder {
        @InjectView(R.id.book_menu_list_text)
        TextView mBookMenuText;

        public ViewHolder(View view) {
            // Fills mBookMenuText through the generated injector, which needs book_menu_list_text
            // in the row layout.
            ButterKnife.inject(this, view);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.book_menu_list_item_layout, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled view always carries a holder, since this method sets the tag on every
            // view it creates.
            holder = (ViewHolder) view.getTag();
        }
        BookPage bp = mData.get(i);
        holder.mBookMenuText.setText(bp.mName);
        return view;
    }
}
