/*
 * Lists location names from a fixed string array, one row per entry. A next-arrow icon shows on
 * some rows, but only when the adapter is built with hasChild true.
 */
package com.finance.read.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.finance.read.R;

public class SelectLocationAdapter extends BaseAdapter {
    private String[] mData;

    private boolean mHasChild = false;

    private LayoutInflater mInflater;

    public SelectLocationAdapter(Context context,String[] data, boolean hasChild) {
        super();
        mInflater = LayoutInflater.from(context);
        mData = data;
        mHasChild = hasChild;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conventview, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses the holder kept in a recycled row's tag, so the views are looked up once for each
        // inflated row.
        if (conventview == null) {
            conventview = mInflater.inflate(R.layout.select_location_item_layout, null);
            viewHolder = new ViewHolder(conventview);
            conventview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) conventview.getTag();
        }

        viewHolder.mlocationName.setText(mData[position]);

        // Every branch sets visibility because a recycled row keeps the previous row's state. With
        // children, the first four and last two rows hide the arrow. For ten names only positions
        // 4 to 7 show it, and with six or fewer names none do.
        if(mHasChild){
            if(position==0 || position == 1 || position ==2 || position == 3 || position ==mData.length-1 || position == mData.length-2){
                viewHolder.mlocalNext.setVisibility(View.GONE);
            }else{
                viewHolder.mlocalNext.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.mlocalNext.setVisibility(View.GONE);
        }
        return conventview;
    }

    public static class ViewHolder {
        @InjectView(R.id.location_name) TextView mlocationName;
        @InjectView(R.id.location_next) ImageView mlocalNext;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
