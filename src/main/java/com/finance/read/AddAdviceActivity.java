/*
 * Lets a logged-in user send a feedback message. onCreate turns the header's save view into a
 * visible send button. Clicking it reads the text box, rejects empty input with a toast, and
 * otherwise calls submitAdvice. submitAdvice rebuilds the user from the saved login JSON and posts
 * the message. On a success status the response listener hands RESULT_OK back to the caller and
 * closes the screen.
 */
package com.finance.read;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.finance.read.data.GsonRequest;
import com.finance.read.data.RequestManager;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.entity.User;
import com.finance.read.webservice.plugin.response.BaseResponse;
import com.google.gson.Gson;

import java.util.HashMap;

public class AddAdviceActivity extends BaseActivity {

    @InjectView(R.id.save)
    protected TextView mSend;

    @InjectView(R.id.comment_content)
    protected EditText mCommentContent;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_advice_layout);
        ButterKnife.inject(this);

        // The header's save view is reused as the send button, so it is relabelled and made
        // visible here.
        mSend.setText("发送");
        mSend.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    @OnClick({R.id.header_back, R.id.save })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();

                break;

            case R.id.save:
                 String mEditContent = mCommentContent.getEditableText().toString();
                 // Only a zero-length string is rejected; text made only of spaces still goes on
                 // to submitAdvice.
                 if (mEditContent.isEmpty()) {
                 ToastUtils.showShort("内容不能为空！");
                 } else {
                     submitAdvice(mEditContent);
                 }
                break;

            default:
                break;
        }
    }

    public void submitAdvice(String message) {
        String content = PreferencesUtils
                .getString(App.getContext(), "login_info");
        Gson gson = new Gson();
        // With no saved login, mUser keeps whatever it held before; if it is still null, nothing
        // is sent and no message is shown.
        if (null != content && !content.equals("")) {
            mUser = gson.fromJson(content, User.class);
        }
        if (null != mUser) {
            GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(
                    Api.ADD_ADVICE, BaseResponse.class,
                    submitCommentResponseListener(),
                    RequestManager.errorListener(this));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", mUser.UserID);
            params.put("content", message);
            params.put("source", "7");

            // The map is attached to the request aimed at Api.ADD_ADVICE, and failures go to the
            // error listener from RequestManager.
            request.setPostParams(params);
            executeRequest(request);
        }
    }

    private Response.Listener<BaseResponse> submitCommentResponseListener() {
        return new Response.Listener<BaseResponse>() {

            @Override
            public void onResponse(BaseResponse response) {
                // Any other status leaves the screen open and shows no message.
                if (response.Status == BaseResponse.SUCCESS) {
                    ToastUtils.showShort("操作成功！");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        };
    }

}
