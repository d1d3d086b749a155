/*
 * Shows the about screen. onCreate inflates the layout, binds the header views through ButterKnife
 * and sets the header title, and the back button closes the activity.
 */
package com.finance.read;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class AboutActivity extends BaseActivity {
    @InjectView(R.id.header_text)
    protected TextView mHeadText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        // This must follow setContentView, because injection finds the views in the inflated
        // layout; mHeadText stays null until it runs.
        ButterKnife.inject(this);
        mHeadText.setText("财金阅读");
    }

    @OnClick({R.id.header_back})
    public void Onclick(View v) {
        // Only header_back is wired to this handler, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;


            default:
                break;
        }

    }
}
