/*
 * Edits one text value and returns it to the calling activity. The starting text arrives in the
 * BASE_TEXT_KEY extra. Saving, either with the save view or by picking a suggestion, puts the text
 * back under the same key with result code CHANGE_SUCCESS and finishes. Typing starts searchTip
 * only when REQUEST_CODE_KEY equals ModifyUserInfoActivity.REQUEST_CHANGE_POSITION. The search's
 * GET response fills the suggestion list through updateTip.
 */
package com.finance.read;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.finance.read.data.GsonRequest;
import com.finance.read.util.InputMethodUtil;
import com.finance.read.webservice.entity.TipContent;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EditTextActivity extends BaseActivity {
    public static final String BASE_TEXT_KEY 	  = "base_text_key";
    public static final String REQUEST_CODE_KEY  = "request_code_key";
    public static final int CHANGE_SUCCESS = 50;
    @InjectView(R.id.comment_content)
    protected AutoCompleteTextView mCommentContent;
    @InjectView(R.id.tip_lv)
    protected ListView mTipLv;
    @InjectView(R.id.save)
    protected TextView mSend;
    private String mContent;
    /**
     * Backing list of the adapter; updateTip refills it in place, so the adapter shows the new
     * names without being created again.
     */
    private List<String> mData = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /**
     * The last text a search ran for, or the text picked from the list; the watcher compares
     * against it so unchanged text sends no second request.
     */
    private String lastContent;
    private PopupWindow mTipWindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_advice_layout);
        ButterKnife.inject(this);
        mSend.setText("保存");
        mSend.setVisibility(View.VISIBLE);
        mContent = getIntent().getStringExtra(BASE_TEXT_KEY);
        // Defaults to 0 when the caller passed no request code.
        int requestCode = getIntent().getIntExtra(REQUEST_CODE_KEY, 0);
        if (mContent != null){
            // Set before the watcher is attached below, so the received text itself starts no
            // search.
            mCommentContent.setText(mContent);
        }
        // school name request
        if (requestCode == ModifyUserInfoActivity.REQUEST_CHANGE_POSITION) {
        	mCommentContent.addTextChangedListener(mTextWatcher);
            mCommentContent.setHint("填写学校名称");
            // The received value stays in the field; the list starts hidden, without a request.
            mTipLv.setVisibility(View.GONE);
        }
        mTipLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String content = mData.get(position);
				// lastContent is updated before setText, so the watcher sees equal text and skips
				// a search just before the activity finishes.
				lastContent = content;
				mCommentContent.setText(content);
				mCommentContent.setSelection(content.length());
				saveSuccess(content);
			}
		});
        mTipLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the soft keyboard if it is open.
				boolean inputIsOpen = InputMethodUtil.getInputMethodState(getApplicationContext());
				if (inputIsOpen) {
					InputMethodUtil.forceHideInputMethod(getApplicationContext(), mCommentContent);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
    }
    
    /*****
     * 关联List
     */
    public void updateTip(List<TipContent> datas) {
    	// Only the Name of each tip is kept, and the list is replaced rather than appended to.
    	mData.clear();
    	for (TipContent tip : datas) {
    		mData.add(tip.Name);
    	}
    	if (mAdapter == null) {
    		mAdapter = new ArrayAdapter<String>(this, R.layout.list_item_text, mData);
			mTipLv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
    }

    /**
     * 按照学校名称来搜索
     */
    public void searchTip(String content) {
		// Empty text hides the list and sends nothing, so clearing the field drops stale
		// suggestions.
		if (TextUtils.isEmpty(content)){
			mTipLv.setVisibility(View.GONE);
		} else {
			// The text is percent-encoded because it becomes a path segment of the request URL.
			String encodeContent = Uri.encode(content, "UTF-8");
			GsonRequest<List<TipContent>> tipRequest = new GsonRequest<List<TipContent>>(Request.Method.GET, "http://service.reader.example/api/school/GetSchool/" + encodeContent, new TypeToken<List<TipContent>>(){}, null, TipContentResponse(), null);
			executeRequest(tipRequest);
		}
	}
    
    private Response.Listener<List<TipContent>> TipContentResponse() {
		return new Response.Listener<List<TipContent>>() {
			@Override
			public void onResponse(List<TipContent> response) {
				// A null or empty reply hides the list rather than leaving the old names shown.
				if (response != null && response.size() > 0) {
					mTipLv.setVisibility(View.VISIBLE);
					updateTip(response);
				} else {
					mTipLv.setVisibility(View.GONE);
				}
			}
		};
	}

    @OnClick({ R.id.header_back,  R.id.save })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                // Back finishes without setResult, so the caller gets neither CHANGE_SUCCESS nor
                // text.
                finish();
                break;
            case R.id.save:
            	String content = mCommentContent.getEditableText().toString();
            	saveSuccess(content);
                break;
        }
    }
    
    public void saveSuccess(String content) {
		Intent intent = new Intent();
        intent.putExtra(BASE_TEXT_KEY, content);
        // The caller must test for CHANGE_SUCCESS (50), not the standard OK code.
        setResult(CHANGE_SUCCESS, intent);
        finish();
	}
    
    TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing "ab" after "a" differs from lastContent and searches "ab"; setting
			// the same text again sends no second search.
			if (lastContent == null || !lastContent.equals(s.toString())) {
				lastContent = s.toString();
				searchTip(lastContent);
			}
		}
	};
}
