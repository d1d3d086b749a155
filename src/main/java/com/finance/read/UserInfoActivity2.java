/*
 * Shows and edits the logged-in user's profile. The user is parsed from the stored login_info
 * JSON, refreshed from the user API, and drawn into the injected views by initViewByUser. Edits
 * come in through EditTextActivity results, list dialog picks and radio changes, and are held in
 * the views, mCurrentSex, positionUpdate and the shared mUser object. Saving reads the views back
 * into mUser and posts them. If a cropped avatar is waiting in uploadFile, it is uploaded first,
 * and the save runs only after the upload succeeds. Network callbacks dismiss the progress dialogs
 * and report by toast.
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

import com.android.volley.Request;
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
import com.finance.read.ui.dialog.ProgressDialogFragment;
import com.finance.read.util.CropHandler;
import com.finance.read.util.CropHelper;
import com.finance.read.util.CropParams;
import com.finance.read.util.FileUtils;
import com.finance.read.util.ImageUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.entity.User;
import com.finance.read.webservice.plugin.response.BaseResponse;
import com.finance.read.webservice.plugin.response.UserResponse;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Random;

public class UserInfoActivity2 extends BaseActivity implements IListDialogListener, CropHandler {
	/**
	 * Request codes for EditTextActivity; onActivityResult matches them to decide which view gets
	 * the returned text.
	 */
	public static final int REQUEST_CHANGE_NICK = 101;
	public static final int REQUEST_CHANGE_INTRODUCE = 102;
	public static final int REQUEST_CHANGE_POSITION = 103;
	/**
	 * Sex codes as compared with User.Sex and sent as the Sex parameter; any value other than MALE
	 * is shown as female.
	 */
	private static final int FEMALE = 0;
	private static final int MALE = 1;
	/**
	 * ProfessionStatus values. Only an exact match with WOKER selects industry mode; anything
	 * else, null included, is handled as student.
	 */
	private static final String STUDENT = "学生";
	private static final String WOKER = "在职人员";
	@InjectView(R.id.radioStudent)
	protected RadioButton mStudent;
	@InjectView(R.id.nick_name)
	protected TextView mNickName;
	@InjectView(R.id.radioWorker)
	protected RadioButton mWoker;
	@InjectView(R.id.radioMale)
	protected RadioButton mMale;
	@InjectView(R.id.radioFemale)
	protected RadioButton mFemale;
	@InjectView(R.id.user_img)
	protected ImageView mUserImg;
	@InjectView(R.id.save)
	protected TextView mSave;
	@InjectView(R.id.header_text)
	protected TextView mHeadText;
	@InjectView(R.id.position_descrition)
	protected TextView mPostionDescription;
	@InjectView(R.id.introduce)
	protected TextView mIntroduce;
	@InjectView(R.id.position_info)
	protected TextView mPostionValue;
	// 实际用于裁剪的图片保存的地址
	private CropParams mCropParams = new CropParams();
	/**
	 * Follows the checked sex radio through onCheckedChanged, including checks made by
	 * initViewByUser, and is the value saveUserInfo sends.
	 */
	private int mCurrentSex = MALE;
	/**
	 * Set by a successful crop; when non-null, saving uploads it before the profile.
	 */
	private File uploadFile;
	private User mUser;
	/**
	 * Industry choices for the worker list dialog. A pick lands in onListItemSelected, so none of
	 * them may equal the two photo source labels.
	 */
	private String[] postionInfo = { "银行", "保险", "证券", "基金", "事务所", "企业财会", "其他" };
	private Gson gson = new Gson();
	private DisplayImageOptions options;
	/**
	 * Only when true does saveUserInfo copy the position text into Industry or School. An edit
	 * result or a list pick sets it, and nothing clears it.
	 */
	boolean positionUpdate = false;
	/**
	 * Save and load progress dialogs; each stays null until first shown, which the shared error
	 * listener checks for.
	 */
	private DialogFragment progressDialog;
	private DialogFragment mLoadInfoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info2_layout);
		ButterKnife.inject(this);
		mHeadText.setText("个人信息");
		// Disk and memory caching are off, and a missing or failed image falls back to the default
		// user icon.
		options = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).build();
		String loginInfo = PreferencesUtils.getString(App.getContext(), "login_info");
		if (!TextUtils.isEmpty(loginInfo)) {
			mUser = gson.fromJson(loginInfo, User.class);
			mUser.ProfessionStatus = STUDENT;
		}
		// Without a stored login nothing is fetched and the views keep their layout defaults.
		if (mUser != null) {
			loadUserInfo();
		}
	}

	@OnClick({ R.id.user_img, R.id.save_info, R.id.nick_view, R.id.introduce_view, R.id.position_view, R.id.header_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.user_img:
			// Both labels come back through onListItemSelected, which starts the gallery or the
			// camera.
			ListDialogFragment.createBuilder(App.getContext(), getSupportFragmentManager()).setTitle("请选择获取方式")
					.setItems(new String[] { "本地相册", "拍照" }).show();
			break;
		case R.id.nick_view: {
			Intent intent = new Intent(this, EditTextActivity.class);
			// The current text goes along so the editor starts from it; the result returns under
			// the same key.
			intent.putExtra("base_text_key", mNickName.getText());
			startActivityForResult(intent, REQUEST_CHANGE_NICK);
			break;
		}
		case R.id.introduce_view: {
			Intent intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("base_text_key", mIntroduce.getText());
			startActivityForResult(intent, REQUEST_CHANGE_INTRODUCE);
			break;
		}
		case R.id.position_view: {
			// Workers pick from the fixed industry list. Everyone else, status null included,
			// types a school name in the editor, which gets the request code instead of the
			// current text.
			if (mUser != null && mUser.ProfessionStatus != null && mUser.ProfessionStatus.equals(WOKER)) {
				ListDialogFragment.createBuilder(App.getContext(), getSupportFragmentManager()).setTitle("请选择职位信息:")
						.setItems(postionInfo).show();
			} else {
				Intent intent = new Intent(this, EditTextActivity.class);
				intent.putExtra("request_code_key", REQUEST_CHANGE_POSITION);
				startActivityForResult(intent, REQUEST_CHANGE_POSITION);
			}
			break;
		}
		case R.id.save_info:
			// A pending avatar is uploaded first and its success callback calls saveUserInfo, so a
			// failed upload saves nothing.
			if (uploadFile != null) {
				uploadImg(uploadFile);
			} else {
				saveUserInfo();
			}
			break;
		}
	}

	/**
	 * Reparses the stored login so the request uses the saved UserID, then fetches the profile
	 * with caching off.
	 */
	public void loadUserInfo() {
		String loginInfo = PreferencesUtils.getString(App.getContext(), "login_info");
		if (!TextUtils.isEmpty(loginInfo)) {
			mUser = gson.fromJson(loginInfo, User.class);
		}
		if (mUser != null) {
			mLoadInfoDialog = ProgressDialogFragment.createBuilder(UserInfoActivity2.this, getSupportFragmentManager())
					.setMessage("加载中...").setCancelableOnTouchOutside(false).show();
			String url = String.format("http://i.sample-host.example/api/user/%s", mUser.UserID);
			GsonRequest<UserResponse> request = new GsonRequest<UserResponse>(Request.Method.GET, url,
					UserResponse.class, null, UserResponseListener(), errorListener(UserInfoActivity2.this));
			request.setShouldCache(false);
			executeRequest(request);
		}
	}

	private Response.Listener<UserResponse> UserResponseListener() {
		return new Response.Listener<UserResponse>() {
			@Override
			public void onResponse(UserResponse response) {
				// loadUserInfo shows this dialog before queuing the request, so it is set here. A
				// status other than SUCCESS leaves the views as they are and shows the server Msg.
				mLoadInfoDialog.dismissAllowingStateLoss();
				if (response.Status == BaseResponse.SUCCESS) {
					mUser = response.ReturnObject;
					// For a face ending in a.jpg, nextInt returning 42 gives a.jpg?1042; the
					// suffix always falls between 1000 and 10999.
					String imgUrl = mUser.SmallFace;
					// random query so the image loader does not show a stale avatar; the face is
					// kept as the server gave it
					mUser.SmallFace = new StringBuilder(imgUrl).append("?")
							.append(new Random().nextInt(10000) + 1000).toString();
					initViewByUser(mUser);
					mUser.SmallFace = imgUrl;
				} else {
					ToastUtils.showLong(response.Msg);
				}
			}
		};
	}

	/**
	 * Checking a radio here fires onCheckedChanged, which is how mCurrentSex gets set. user is
	 * mUser, so when its status already matches, the guard there keeps the position text set just
	 * before.
	 */
	public void initViewByUser(User user) {
		mNickName.setText(user.NickName);
		if (user.Sex == MALE) {
			mMale.setChecked(true);
		} else {
			mFemale.setChecked(true);
		}
		mIntroduce.setText(user.Intro);
		if (user.ProfessionStatus != null && user.ProfessionStatus.equals(WOKER)) {
			// The literal text "null" counts as an empty field, so the hint shows instead.
			if (!TextUtils.isEmpty(user.Industry) && !user.Industry.equals("null")) {
				mPostionValue.setText(user.Industry);
			} else {
				mPostionValue.setText("");
				mPostionValue.setHint("请选择");
			}
			mPostionDescription.setText("行业");
			mWoker.setChecked(true);
		} else {
			if (!TextUtils.isEmpty(user.School) && !user.School.equals("null")) {
				mPostionValue.setText(user.School);
			} else {
				mPostionValue.setText("");
				mPostionValue.setHint("填写学校名称");
			}
			mPostionDescription.setText("学校");
			mStudent.setChecked(true);
		}
		ImageLoader.getInstance().displayImage(user.SmallFace, mUserImg, options);
	}

	/**
	 * Does nothing without a user; an empty nickname stops the save before any dialog or request.
	 */
	public void saveUserInfo() {
		if (mUser != null) {
			mUser.NickName = mNickName.getText().toString();
			if (TextUtils.isEmpty(mUser.NickName)) {
				ToastUtils.showShort("昵称不能为空!");
				return;
			}
			mUser.Intro = mIntroduce.getText().toString();
			mUser.Sex = mCurrentSex;
			String newPostionValue = mPostionValue.getText().toString();
			// Without positionUpdate, the stored Industry and School are sent unchanged, even if a
			// status switch cleared the text view.
			if (positionUpdate) {
				if (mUser.ProfessionStatus != null && mUser.ProfessionStatus.equals(WOKER)) {
					mUser.Industry = newPostionValue;
				} else {
					mUser.School = newPostionValue;
				}
			}
			GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.POST,
					"http://service.sample-host.example/api/UpdateUserProfile", BaseResponse.class, null,
					BaseResponseListener(), errorListener(UserInfoActivity2.this));
			HashMap<String, String> params = new HashMap<String, String>();
			// Face is the plain url, because the load and upload callbacks remove the cache suffix
			// before any save.
			params.put("Face", mUser.SmallFace);
			params.put("NickName", mUser.NickName);
			params.put("Sex", String.valueOf(mCurrentSex));
			params.put("Age", String.valueOf(mUser.Age));
			params.put("City", mUser.City);
			// String.valueOf turns a null Intro into the text "null"; the other fields go in as
			// they are.
			params.put("Intro", String.valueOf(mUser.Intro));
			params.put("Province", mUser.Province);
			params.put("Industry", mUser.Industry);
			params.put("School", mUser.School);
			params.put("UserID", mUser.UserID);
			params.put("ProfessionStatus", mUser.ProfessionStatus);
			request.setPostParams(params);
			// The dialog exists before the request is queued, so the response and error listeners
			// can dismiss it.
			progressDialog = ProgressDialogFragment.createBuilder(UserInfoActivity2.this, getSupportFragmentManager())
					.setMessage("更新信息中...").setCancelableOnTouchOutside(false).show();
			executeRequest(request);
		}
	}

	private Response.Listener<BaseResponse> BaseResponseListener() {
		return new Response.Listener<BaseResponse>() {

			@Override
			public void onResponse(BaseResponse response) {
				progressDialog.dismissAllowingStateLoss();
				// On success the result code tells the caller to refresh and the screen closes; on
				// failure it stays open and shows the server Msg.
				if (response.Status == BaseResponse.SUCCESS) {
					ToastUtils.showShort("保存成功！");
					UserInfoActivity2.this.setResult(UserInfoActivity.REFRESH_RESULT_CODE);
					UserInfoActivity2.this.finish();
				} else {
					ToastUtils.showLong(response.Msg);
				}
			}
		};
	}

	/**
	 * Both dialogs are null-checked because only the ones shown so far exist; the same failure
	 * toast appears for a failed load or save.
	 */
	Response.ErrorListener errorListener(final Activity context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// also used for loading, when no save dialog exists yet
				if (progressDialog != null) {
					progressDialog.dismissAllowingStateLoss();
				}
				if (mLoadInfoDialog != null) {
					mLoadInfoDialog.dismissAllowingStateLoss();
				}
				ToastUtils.showLong("更新信息失败！");
			}
		};
	}

	@OnCheckedChanged({ R.id.radioMale, R.id.radioFemale, R.id.radioStudent, R.id.radioWorker })
	public void onCheckedChanged(RadioButton view, boolean isChecked) {
		// Only the button that becomes checked acts; unchecking is ignored.
		switch (view.getId()) {
		case R.id.radioMale:
			if (isChecked) {
				mCurrentSex = MALE;
			}
			break;
		case R.id.radioFemale:
			if (isChecked) {
				mCurrentSex = FEMALE;
			}
			break;
		case R.id.radioStudent:
			// Switching status resets the label, clears the position text and shows the new hint.
			// When the status already matches, the guard skips the reset and rechecking keeps the
			// text. positionUpdate is not set here.
			if (isChecked && mUser != null && (mUser.ProfessionStatus == null || !mUser.ProfessionStatus.equals(STUDENT))) {
				mUser.ProfessionStatus = STUDENT;
				mPostionDescription.setText("学校");
				mPostionValue.setText("");
				mPostionValue.setHint("填写学校名称");
			}
			break;
		case R.id.radioWorker:
			if (isChecked && mUser != null && (mUser.ProfessionStatus == null || !mUser.ProfessionStatus.equals(WOKER))) {
				mUser.ProfessionStatus = WOKER;
				mPostionDescription.setText("行业");
				mPostionValue.setText("");
				mPostionValue.setHint("请选择");
			}
			break;
		}
	}

	public void photo() {
		// The camera writes to mCropParams.uri, the same params object getCropParams hands out.
		Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
		startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
	}

	public void gallery() {
		startActivityForResult(CropHelper.buildCropFromGalleryIntent(mCropParams), CropHelper.REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Crop and camera results go to CropHelper with this activity as handler. Editor results
		// count only with CHANGE_SUCCESS and a non-null text.
		if (requestCode == CropHelper.REQUEST_CROP || requestCode == CropHelper.REQUEST_CAMERA) {
			CropHelper.handleResult(this, requestCode, resultCode, data);
		} else if (requestCode == REQUEST_CHANGE_INTRODUCE && resultCode == EditTextActivity.CHANGE_SUCCESS) {
			String introduce = data.getStringExtra("base_text_key");
			if (introduce != null) {
				mIntroduce.setText(introduce);
			}
		} else if (requestCode == REQUEST_CHANGE_NICK && resultCode == EditTextActivity.CHANGE_SUCCESS) {
			String nickname = data.getStringExtra("base_text_key");
			if (nickname != null) {
				mNickName.setText(nickname);
			}
		} else if (requestCode == REQUEST_CHANGE_POSITION && resultCode == EditTextActivity.CHANGE_SUCCESS) {
			String position = data.getStringExtra("base_text_key");
			if (position != null) {
				mPostionValue.setText(position);
				// Marks the typed school or industry to be copied into mUser on save.
				positionUpdate = true;
			}
		}
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		if (uri != null) {
			try {
				// The first stream goes to the size calculation for a 150 by 150 target, and a
				// fresh stream is opened to decode with the returned sample size.
				int inSampleSize = ImageUtils.calculateInSampleSize(getContentResolver().openInputStream(uri), 150, 150);
				Bitmap bitmap = ImageUtils.decodeSampledBitmapFromStream(getContentResolver().openInputStream(uri),
						inSampleSize);
				mUserImg.setImageBitmap(bitmap);
				// Only a crop that can be opened is uploaded.
				uploadFile = new File(uri.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPhotoCropped(Bitmap bitmap) {
		if (bitmap != null) {
			// The bitmap is written to a cache file so uploadImg has a File to send.
			uploadFile = FileUtils.saveBitmap(getContext(), bitmap, "crop_cache_file");
			mUserImg.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
		ToastUtils.showShort(message);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * Reached from the save click only with a non-null uploadFile. The upload goes through
	 * HttpUtils rather than executeRequest and shows no progress dialog.
	 */
	public void uploadImg(File file) {
		if (this.mUser != null) {
			if (file == null) {
				throw new NullPointerException("上传文件不能为空！");
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("file", file);
			params.addBodyParameter("UserId", mUser.UserID);
			params.addBodyParameter("Supports", ".jpg,.png,.bmp,.jpeg");
			params.addBodyParameter("Type", "0");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "http://service.sample-host.example/api/PostUploadFace", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonString = responseInfo.result;
							// An empty body ends the upload silently, with no toast and no save.
							if (!TextUtils.isEmpty(jsonString)) {
								BaseResponse response = gson.fromJson(jsonString, BaseResponse.class);
								if (response.Status == BaseResponse.SUCCESS) {
									// the new avatar url comes back in Msg
									mUser.SmallFace = new StringBuilder(response.Msg).append("?")
											.append(new Random().nextInt(10000) + 1000).toString();
									ImageLoader.getInstance().displayImage(mUser.SmallFace, mUserImg, options);
									// the suffix is for the image loader only; the face is saved as given
									mUser.SmallFace = response.Msg;
									// The save runs only once the new face url is in mUser, so the
									// Face parameter carries it.
									saveUserInfo();
								} else {
									ToastUtils.showShort("上传失败！");
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showShort("上传失败！");
						}
					});
		}
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void onListItemSelected(String value, int number) {
		// Shared by the photo source dialog and the industry dialog. The two photo labels start
		// the camera or gallery; any other value is an industry pick that fills the position and
		// marks it for saving.
		if (value.equals("拍照")) {
			photo();
		} else if (value.equals("本地相册")) {
			gallery();
		} else {
			mPostionValue.setText(value);
			positionUpdate = true;
		}
	}
}
