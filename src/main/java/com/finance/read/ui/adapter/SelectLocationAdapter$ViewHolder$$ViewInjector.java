/*
 * Binds a SelectLocationAdapter row holder to its name text and next-arrow image, found by id in
 * the row, and clears both references on reset.
 */
package com.finance.read.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.finance.read.R;

public class SelectLocationAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SelectLocationAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.location_name, "field 'mlocationName'");
    target.mlocationName = (TextView) view;
    view = finder.findRequiredView(source, R.id.location_next, "field 'mlocalNext'");
    target.mlocalNext = (ImageView) view;
  }

  public static void reset(SelectLocationAdapter.ViewHolder target) {
    target.mlocationName = null;
    target.mlocalNext = null;
  }
}
