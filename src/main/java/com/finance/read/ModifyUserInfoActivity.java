/*
 * Lets a logged-in user edit their profile and send it to a web service. onCreate loads the stored
 * user from preferences as JSON. Taps on the text rows open EditTextActivity or a list dialog, and
 * the results flow back through onActivityResult and onListItemSelected into the TextViews. An
 * avatar taken with CropHelper comes back through the CropHandler methods as uploadFile. Saving
 * uploads that file first, if there is one, and posts the profile only after a successful upload;
 * a successful post sets a refresh result and closes the screen.
 */
package com.finance.read;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.finance.read.data.GsonRequest;
import com.finance.read.http.HttpUtils;
import com.finance.read.http.RequestParams;
import com.finance.read.http.ResponseInfo;
import com.finance.read.http.callback.RequestCallBack;
import com.finance.read.http.client.HttpRequest;
import com.finance.read.http.exception.HttpException;
import com.finance.read.ui.dialog.IListDialogListener;
import com.finance.read.ui.dialog.ListDialogFragment;
import com.finance.read.util.CropHandler;
import com.finance.read.util.CropHelper;
import com.finance.read.util.CropParams;
import com.finance.read.util.FileUtils;
import com.finance.read.util.ImageUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.entity.User;
import com.finance.read.webservice.plugin.response.BaseResponse;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Random;

/**
 * Serves as its own list-dialog listener and crop handler, so the photo-source dialog, the
 * position dialog and every crop outcome all call back into this activity.
 */
public class ModifyUserInfoActivity extends BaseActivity implements IListDialogListener,CropHandler {


    /**
     * Request codes for the EditTextActivity launches; onActivityResult matches them, together
     * with the success result code, to pick which TextView receives the returned text.
     */
    public static final int REQUEST_CHANGE_NICK = 101;
    public static final int REQUEST_CHANGE_INTRODUCE = 102;
    public static final int REQUEST_CHANGE_POSITION = 103;

    /**
     * ProfessionStatus values as stored in User; the position row holds a school under STUDENT and
     * an industry under WOKER, and saveUserInfo writes the row into the matching field.
     */
    private static final String STUDENT = "学生";
    private static final String WOKER="在职人员";

    @InjectView(R.id.position_descrition)
    protected TextView mPostionDescription;
    @InjectView(R.id.user_img)
    protected ImageView mUserImg;
    @InjectView(R.id.introduce)
    protected TextView mIntroduce;
    @InjectView(R.id.position_info)
    protected TextView mPostionValue;
    @InjectView(R.id.nick_name)
    protected TextView mNickName;


    /**
     * Handed to CropHelper through getCropParams; photo and gallery also build their intents from
     * it, so capture target and crop settings come from this one object.
     */
    private CropParams mCropParams = new CropParams();
    /**
     * Sent as Sex on save; it starts at MALE and changes only when a sex radio is checked. MALE
     * and FEMALE are compile-time constants, so using them above their declaration compiles.
     */
    private int mCurrentSex = MALE;
    private static final int MALE=1;
    private static final int FEMALE=0;
    @InjectView(R.id.header_text)
    protected TextView mHeadText;

    private User mUser;
    private DialogFragment progressDialog;
    /**
     * Built in onCreate and used only to show the freshly uploaded avatar.
     */
    private DisplayImageOptions options;
    /**
     * Set by either onPhotoCropped once a cropped image is ready; while it is non-null, a save
     * uploads it before the profile is posted.
     */
    private File uploadFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info_layout);
        // Injection must happen before the setChecked call below, because the check-change
        // listener that switches the screen to worker mode is attached here.
        ButterKnife.inject(this);
        mHeadText.setText("完善个人资料");
        // No memory or disk caching, EXIF orientation honored, and the default user icon shown for
        // an empty URI or a failed load.
        options = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).showImageForEmptyUri(R.drawable.user_icon).showImageOnFail(R.drawable.user_icon).build();

        // The stored login JSON is the only source of mUser; with no stored value mUser stays
        // null, and saving, uploading and the two profession radios then do nothing.
        String loginInfo = PreferencesUtils.getString(App.getContext(), "login_info");
        if (!TextUtils.isEmpty(loginInfo)) {
          // gson is an instance field set at construction, so it is ready here although it is
          // declared further down.
          mUser= gson.fromJson(loginInfo, User.class);
            // Editing starts in STUDENT mode, so the position row first takes free text. A stored
            // worker then checks the worker radio, whose handler switches the status and the row.
            boolean storedWorker = WOKER.equals(mUser.ProfessionStatus);
            mUser.ProfessionStatus = STUDENT;
            if (storedWorker) {
                ((RadioButton) findViewById(R.id.radioWorker)).setChecked(true);
            }
        }
        if (mUser == null) {
        }
    }

    /**
     * Every bound view comes through this one handler, and its view id picks the action.
     */
    @OnClick({R.id.user_img,R.id.nick_view,R.id.introduce_view,R.id.position_view,R.id.save_info})
    public  void  onClick(View target){
        switch (target.getId()){
            case R.id.user_img:
                // The two item labels are matched by string in onListItemSelected, which starts
                // the gallery or camera flow.
                ListDialogFragment.createBuilder(App.getContext(), getSupportFragmentManager())
                        .setTitle("请选择获取方式").setItems(new String[]{"本地相册", "拍照"}).show();
                break;
            case R.id.nick_view: {
                Intent intent = new Intent(this, EditTextActivity.class);
                // The current text goes out under base_text_key and the edited text comes back
                // under the same key.
                intent.putExtra("base_text_key",mNickName.getText());
                startActivityForResult(intent, REQUEST_CHANGE_NICK);
                break;
            }
            case R.id.introduce_view: {
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("base_text_key",mIntroduce.getText());
                startActivityForResult(intent, REQUEST_CHANGE_INTRODUCE);
                break;
            }
            case R.id.position_view:
                // STUDENT, or no stored user (the screen starts in STUDENT mode), opens free-text
                // editing. Any other status picks from postionInfo, and the choice comes back
                // through onListItemSelected.
                if (mUser == null || mUser.ProfessionStatus.equals(STUDENT)) {
                    Intent intent = new Intent(this, EditTextActivity.class);
                    // Unlike the nickname and introduction rows, this launch passes its request
                    // code and no current text.
                    intent.putExtra("request_code_key", REQUEST_CHANGE_POSITION);
                    startActivityForResult(intent, REQUEST_CHANGE_POSITION);
                } else {
                    ListDialogFragment.createBuilder(App.getContext(), getSupportFragmentManager())
                            .setTitle("请选择职位信息:").setItems(postionInfo).show();
                }
                break;
            case R.id.save_info:
                // With a pending avatar file the profile post waits for the upload's success
                // callback, so a failed upload saves nothing; without one the profile is posted at
                // once.
                if (uploadFile!=null) {
                    uploadImg(uploadFile);
                }else{
                    saveUserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Choices for the worker position dialog; a picked item is written to the position row
     * unchanged.
     */
    private String [] postionInfo={"银行","保险","证券","基金","事务所","企业财会","其他"};
    /**
     * Copies the edited views into mUser and posts them as form fields. An empty nickname stops
     * the save with a toast before any request is built.
     */
    public void saveUserInfo(){
        if(mUser!=null){
            mUser.NickName=mNickName.getText().toString();
            if(TextUtils.isEmpty(mUser.NickName)){
                ToastUtils.showShort("昵称不能为空!");
                return;
            }
            mUser.Intro=mIntroduce.getText().toString();
            mUser.Sex=mCurrentSex;
            String positionContent=     mPostionValue.getText().toString();
            // Industry or School is overwritten only when the position text came from the editor
            // or the list; otherwise the loaded values are sent as they were. The target follows
            // the status at save time, e.g. a row filled while STUDENT is active lands in School.
            if(positionUpdate) {
                if (mUser.ProfessionStatus.equals(WOKER)) {
                    mUser.Industry = positionContent;
                } else {
                    mUser.School = positionContent;
                }
            }
            GsonRequest<BaseResponse> baseResponseGsonRequest=new GsonRequest<BaseResponse>(com.android.volley.Request.Method.POST,updateProfileUrl, BaseResponse.class,null,BaseResponseListener(),errorListener(this));
            HashMap<String,String> params=new HashMap<String,String>();
            params.put("Face", mUser.SmallFace);
            params.put("NickName", mUser.NickName);
            // Sex is sent as the decimal text of mCurrentSex, e.g. "1" for MALE.
            params.put("Sex", ""+mCurrentSex);
            params.put("Age", ""+mUser.Age);
            params.put("City", mUser.City);
            params.put("Intro", ""+mUser.Intro);
            params.put("Province", mUser.Province);
            params.put("Industry", mUser.Industry);
            params.put("School", mUser.School);
            params.put("UserID", mUser.UserID);
            params.put("ProfessionStatus", mUser.ProfessionStatus);
            baseResponseGsonRequest.setPostParams(params);
            executeRequest(baseResponseGsonRequest);
        }
    }


    private  Response.Listener<BaseResponse> BaseResponseListener(){
        return new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse baseResponse) {
                    // Only a SUCCESS status closes the screen, after setting REFRESH_RESULT_CODE
                    // for the caller; otherwise the server's Msg is shown and the edits stay open
                    // for another try.
                    if (baseResponse.Status == BaseResponse.SUCCESS){
                        ToastUtils.showShort("保存成功！");
                        setResult(UserInfoActivity.REFRESH_RESULT_CODE);
                        finish();
                    }else{
                        ToastUtils.showLong(baseResponse.Msg);
                    }
            }
        };
    }
    /**
     * Every Volley error shows the same fixed message and leaves the screen open with its edits.
     */
    Response.ErrorListener errorListener(final Activity context){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showLong("更新信息失败！");
            }
        };
    }

    /**
     * Radio listeners fire on both checking and unchecking, so only the checked call acts and a
     * switch within a group is handled once.
     */
    @OnCheckedChanged({R.id.radioMale,R.id.radioFemale,R.id.radioStudent,R.id.radioWorker})
    public  void  onCheckedChanged(RadioButton button,boolean checked){
        switch(button.getId()){
            case R.id.radioMale:
                 if(checked){
                     mCurrentSex=MALE;
                 }
            break;
            case R.id.radioFemale:
                if(checked){
                    mCurrentSex=FEMALE;
                }
            break;
            case R.id.radioStudent:
                // The status check makes re-checking the current choice a no-op, so the row is
                // cleared, and its label and hint swapped to the school wording, only on a real
                // switch.
                if(checked && mUser != null){
                    if(!mUser.ProfessionStatus.equals(STUDENT)) {
                        mUser.ProfessionStatus = STUDENT;
                        mPostionDescription.setText("学校");
                        mPostionValue.setText("");
                        mPostionValue.setHint("填写学校名称");
                    }
                }
                break;
            case R.id.radioWorker:

                if(checked && mUser != null){
                    if(!mUser.ProfessionStatus.equals(WOKER)) {
                        // Mirrors the student branch; from now on position_view offers the list
                        // dialog instead of the free-text editor.
                        mUser.ProfessionStatus = WOKER;
                        mPostionDescription.setText("行业");
                        mPostionValue.setText("");
                        mPostionValue.setHint("请选择");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Request codes REQUEST_CAMERA and REQUEST_CROP (gallery) must match the check in
     * onActivityResult, which passes them to CropHelper.
     */
    public void photo() {
        // The camera is pointed at mCropParams.uri, the same params object this activity hands out
        // through getCropParams.
        Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
        startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }
    public void gallery() {
        startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams),
                CropHelper.REQUEST_CROP);
    }

    /**
     * Set when the position row receives text from the editor or the list; saveUserInfo copies the
     * row into Industry or School only while it is true.
     */
    boolean positionUpdate=false;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Text edits take effect only with result code CHANGE_SUCCESS. Any other result, such as a
        // cancel, leaves the field unchanged.
        if(requestCode == CropHelper.REQUEST_CAMERA || requestCode == CropHelper.REQUEST_CROP){
            // Photo results are passed to CropHelper with this activity as the CropHandler; the
            // outcome arrives through the handler methods below.
            CropHelper.handleResult(this, requestCode, resultCode, data);
        }else if (requestCode == REQUEST_CHANGE_INTRODUCE && resultCode == EditTextActivity.CHANGE_SUCCESS) {
            String content = data.getStringExtra("base_text_key");
            // A missing extra leaves the field as it was.
            if (content != null) {
                mIntroduce.setText(content);
            }
        } else if (requestCode == REQUEST_CHANGE_NICK && resultCode == EditTextActivity.CHANGE_SUCCESS) {
            String content = data.getStringExtra("base_text_key");
            if (content != null) {
                mNickName.setText(content);
            }

        } else if (requestCode == REQUEST_CHANGE_POSITION && resultCode == EditTextActivity.CHANGE_SUCCESS) {
            String content = data.getStringExtra("base_text_key");
            if (content != null) {
                mPostionValue.setText(content);
                positionUpdate=true;
            }
        }
    }



    @Override
    public void onPhotoCropped(Uri uri) {
        // A null URI is ignored, keeping any earlier uploadFile.
        if (uri != null) {
                try {
                    // The sample size is computed for a 150 by 150 target from one stream, and a
                    // second stream is opened for the decode; if either open fails, neither the
                    // image nor uploadFile changes.
                    int inSimpleSize= ImageUtils.calculateInSampleSize(getContentResolver().openInputStream(uri), 150,150);
                    Bitmap bitmap= ImageUtils.decodeSampledBitmapFromStream(getContentResolver().openInputStream(uri), inSimpleSize);
                    mUserImg.setImageBitmap(bitmap);
                    // Only a crop that can be opened is uploaded.
                    uploadFile=new File(uri.getPath());
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
    }


    @Override
    public void onPhotoCropped(Bitmap bitmap) {
       if(bitmap!=null){
           // The bitmap is written to a cache file named crop_cache_file, which becomes the file
           // uploaded on save.
           uploadFile= FileUtils.saveBitmap(getContext(),bitmap,"crop_cache_file");
           mUserImg.setImageBitmap(bitmap);
       }
    }

    /**
     * A cancelled crop changes nothing, so the previous avatar and uploadFile stay.
     */
    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {
        // The message from the crop flow is shown as is; uploadFile is left untouched.
        ToastUtils.showShort(message);
    }

    @Override
    public CropParams getCropParams() {
        // Always the same instance, so these settings match the ones photo and gallery used.
        return mCropParams;
    }

    private  Gson gson = new Gson();

    /**
     * Does nothing while mUser is null. On success the server's Msg holds the image URL. An empty
     * body is ignored; a non-1 status says the upload failed. Either way the profile is not saved.
     */
    public void uploadImg(File file){
        if(mUser!=null) {
            // The form carries the file, the user id, the accepted extensions and a Type field of
            // "0".
            RequestParams params = new RequestParams();
            params.addBodyParameter("file", file);
            params.addBodyParameter("UserId", mUser.UserID);
            params.addBodyParameter("Supports", ".jpg,.png,.bmp,.jpeg");
            params.addBodyParameter("Type", "0");
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    postUploadUrl,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String s = responseInfo.result;
                            if (!TextUtils.isEmpty(s)) {
                                BaseResponse urlResponse = gson.fromJson(s, BaseResponse.class);
                                if (urlResponse.Status == BaseResponse.SUCCESS) {
                                    // random query suffix so the image loader fetches the new face
                                    mUser.SmallFace = new StringBuilder(urlResponse.Msg).append("?").append(new Random().nextInt(10000) + 1000).toString();
                                    ImageLoader.getInstance().displayImage(mUser.SmallFace, mUserImg, options);
                                    // the suffix is for the image loader only; the face is saved as given
                                    mUser.SmallFace = urlResponse.Msg;
                                    // The profile is posted only now, so its Face field carries
                                    // the new URL.
                                    saveUserInfo();
                                } else {
                                    ToastUtils.showShort("上传失败！");
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure posts nothing and leaves uploadFile set, so
                            // pressing save again retries the upload.
                            ToastUtils.showShort("上传失败！");
                        }
                    });
        }
    }



    /**
     * Endpoints for the avatar upload and the profile update.
     */
    private static final String postUploadUrl = "http://service.example/api/PostUploadFace";
    private static final String updateProfileUrl="http://service.example/api/UpdateUserProfile";

    /**
     * Required by CropHandler; the handler's context is this activity.
     */
    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * One listener serves both dialogs: the two photo-source labels start the camera or the
     * gallery, and any other item is taken as a position choice and marks the row as edited.
     */
    @Override
    public void onListItemSelected(String item, int formID) {
        if(item.equals("拍照")){
            photo();
        } else if(item.equals("本地相册")){
            gallery();
        }else{
            mPostionValue.setText(item);
            positionUpdate=true;
        }
    }
}
