/*
 * Shows and edits the signed-in user's profile. On start it reads the cached user JSON from
 * preferences, fetches a fresh profile by `UserID` and fills the views. Edits come through list,
 * number and confirm dialogs and child activities; each one updates `mUser` or a view and sets
 * `mInfoChange`. Save posts every profile field, and on success writes `mUser` back to preferences
 * and sets `isUpdateInfo`, so `finishSelf` reports `REFRESH_RESULT_CODE`. A new avatar goes from
 * gallery or camera through `CropHelper` to `onPhotoCropped`, is uploaded, and then the profile is
 * saved with the new face URL.
 */
package com.finance.read;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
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
import com.finance.read.ui.dialog.INumberDialogListener;
import com.finance.read.ui.dialog.ISimpleDialogListener;
import com.finance.read.ui.dialog.ListDialogFragment;
import com.finance.read.ui.dialog.NumberPickerDialogFragment;
import com.finance.read.ui.dialog.ProgressDialogFragment;
import com.finance.read.ui.dialog.SimpleDialogFragment;
import com.finance.read.util.CropHandler;
import com.finance.read.util.CropHelper;
import com.finance.read.util.CropParams;
import com.finance.read.util.FileUtils;
import com.finance.read.util.PreferencesUtils;
import com.finance.read.util.ToastUtils;
import com.finance.read.webservice.entity.User;
import com.finance.read.webservice.plugin.response.BaseResponse;
import com.finance.read.webservice.plugin.response.UserResponse;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

public class UserInfoActivity extends BaseActivity implements
		ISimpleDialogListener, INumberDialogListener, IListDialogListener,
		CropHandler {
	public static final int REQUEST_LOCATION = 100;
	public static final int REQUEST_CHANGE_NICK = 101;
	public static final int REQUEST_CHANGE_INTRODUCE = 102;

	/**
	 * Returned by `finishSelf` when a save has succeeded on this screen, so the caller can reload
	 * the profile.
	 */
	public static int REFRESH_RESULT_CODE = 120;
	public static int REQUEST_CODE = 121;

	private static final int TAKE_PICTURE = 1;

	@InjectView(R.id.header_text)
	protected TextView mHeadText;

	@InjectView(R.id.user_img)
	protected ImageView mUserImg;

	@InjectView(R.id.nick_name)
	protected TextView mNickName;

	@InjectView(R.id.age)
	protected TextView mAge;

	@InjectView(R.id.sex)
	protected TextView mSex;

	@InjectView(R.id.introduce)
	protected TextView mIntroduce;

	@InjectView(R.id.location)
	protected TextView mLocation;

	@InjectView(R.id.save)
	protected TextView mSave;

	/**
	 * Its `uri` is where the camera writes the photo. `getCropParams` also hands it to the crop
	 * flow.
	 */
	private CropParams mCropParams = new CropParams();

	private DisplayImageOptions options;
	private User mUser;

	/**
	 * Set by each edit handler and cleared only by a successful save. While it is true, back and
	 * header-back show the confirm dialog instead of leaving.
	 */
	private boolean mInfoChange = false;
	/**
	 * Request codes for the dialogs, used to tell their shared button callbacks apart.
	 */
	private int REQUEST_EXIT = 1;
	private int REQUEST_AGE = 2;

	DialogFragment progressDialog;
	DialogFragment mLoadInfoDialog;

	Gson gson = new Gson();
	
	/**
	 * Once true it stays true, so leaving after any successful save returns `REFRESH_RESULT_CODE`
	 * even if later edits were discarded.
	 */
	boolean isUpdateInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_layout);
		// Must run before `mSave` and `mHeadText` are used just below, since ButterKnife fills
		// those fields here.
		ButterKnife.inject(this);
		mSave.setVisibility(View.VISIBLE);
		mHeadText.setText("个人信息");
		// Disk and memory caching are off, so a reloaded face is always fetched again. Empty or
		// failing URIs show the default user icon.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageForEmptyUri(R.drawable.user_icon)
				.showImageOnFail(R.drawable.user_icon).build();
		loadUserInfo();
	}

	/**
	 * Needs a cached login. If the `login_info` preference is empty, `mUser` stays null and no
	 * request or loading dialog is made.
	 */
	public void loadUserInfo() {
		String loadInfo = PreferencesUtils.getString(App.getContext(),
				"login_info");
		if (!TextUtils.isEmpty(loadInfo)) {
			mUser = gson.fromJson(loadInfo, User.class);
		}
		if (mUser != null) {
			mLoadInfoDialog = ProgressDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setMessage("加载中...")
					.setCancelableOnTouchOutside(false).show();
			String url = String.format("http://i.app-host.example/api/user/%s",
					mUser.UserID);
			GsonRequest<UserResponse> userRequest = new GsonRequest<UserResponse>(
					Request.Method.GET, url, UserResponse.class, null,
					UserResponseListener(), errorListener(this));
			// Volley caching is off so each load returns the server's current profile, not one
			// stored from before.
			userRequest.setShouldCache(false);
			executeRequest(userRequest);
		}
	}

	/**
	 * 保存修改后的用户信息
	 */
	public void updateUserInfo() {
		// Copies the editable text views back into `mUser`. Sex, city and province were already
		// written to `mUser` by their own handlers.
		mUser.NickName = mNickName.getText().toString();
		mUser.Intro = mIntroduce.getText().toString();
		String age = mAge.getText().toString();
		// The age text is only set from an integer, by the number picker or from `user.Age`, so
		// `Integer.valueOf` gets digits when the text is not empty.
		if (!TextUtils.isEmpty(age)) {
			mUser.Age = Integer.valueOf(age);
		}
		GsonRequest<BaseResponse> baseRequest = new GsonRequest<BaseResponse>(
				Request.Method.POST, "http://service.app-host.example/api/PostUserProfile",
				BaseResponse.class, null, BaseResponseListener(), errorListener(this));

		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("Face", mUser.SmallFace);
		postParams.put("NickName", mUser.NickName);
		// Concatenating with an empty string turns the int fields into the text the form post
		// needs.
		postParams.put("Sex", mUser.Sex + "");
		postParams.put("Age", mUser.Age + "");
		postParams.put("City", mUser.City);
		postParams.put("Intro", mUser.Intro + "");
		postParams.put("Province", mUser.Province);
		postParams.put("UserID", mUser.UserID);
		baseRequest.setPostParams(postParams);
		executeRequest(baseRequest);
	}

	private Response.Listener<UserResponse> UserResponseListener() {
		return new Response.Listener<UserResponse>() {

			@Override
			public void onResponse(UserResponse response) {
				// Dismissed before the status check, so the dialog closes whether or not the load
				// succeeded.
				mLoadInfoDialog.dismissAllowingStateLoss();
				if (response.Status == BaseResponse.SUCCESS) {
					mUser = response.ReturnObject;
					// random query suffix so the image loader fetches the current face; the face
					// is kept as the server gave it
					String smallFace = mUser.SmallFace;
					String face = mUser.SmallFace + "?";
					face += new Random().nextInt(10000) + 1000;
					mUser.SmallFace = face;
					initViewByUser(mUser);
					mUser.SmallFace = smallFace;
				} else {
					ToastUtils.showLong(response.Msg);
				}
			}
		};
	}

	private Response.Listener<BaseResponse> BaseResponseListener() {
		return new Response.Listener<BaseResponse>() {
			@Override
			public void onResponse(BaseResponse response) {
				// Any status other than `SUCCESS` changes nothing, so `mInfoChange` stays set and
				// leaving still asks for confirmation.
				if (response.Status == BaseResponse.SUCCESS) {
					isUpdateInfo = true;
					ToastUtils.showShort("保存成功！");
					// Rewriting the cached login keeps the next `loadUserInfo` on the edited
					// profile, including its `UserID`.
					PreferencesUtils.putString(App.getContext(),
							"login_info", gson.toJson(mUser));
					mInfoChange = false;
				}
			}
		};
	}

	/**
	 * Used by both the profile load and the profile save. Either failure dismisses the loading
	 * dialog and shows the same toast.
	 */
	Response.ErrorListener errorListener(final Activity context) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadInfoDialog.dismissAllowingStateLoss();
				ToastUtils.showLong("加载失败！");
			}
		};
	}

	/**
	 * 根据用户信息来初始化界面
	 */
	public void initViewByUser(User user) {
		mNickName.setText(user.NickName);
		// Sex 1 shows the first label. Any other value shows the second, matching the 1 and 0 that
		// `onListItemSelected` stores.
		if (user.Sex == 1) {
			mSex.setText("男");
		} else {
			mSex.setText("女");
		}
		mAge.setText(user.Age + "");
		mIntroduce.setText(user.Intro);

		// If the city already contains the province, only the province is shown. For example,
		// province "A" with city "AB" shows "A", but city "C" shows "AC". A literal "null" string
		// in a used value leaves the location text unchanged.
		if (user.City != null && user.Province != null) {
			if (user.City.contains(user.Province)) {
				if (!user.Province.equals("null")) {
					mLocation.setText(user.Province);
				}
			} else {
				if (!user.Province.equals("null") && !user.City.equals("null")) {
					mLocation.setText(user.Province + user.City);
				}
			}
		}
		ImageLoader.getInstance().displayImage(user.SmallFace, mUserImg,
				options);
	}

	/**
	 * One handler for every clickable row, chosen by view id. Changes made here only touch the
	 * views or `mUser`, and a save happens only through `R.id.save`.
	 */
	@OnClick({ R.id.header_back, R.id.user_img, R.id.age_view, R.id.save,
			R.id.sex_view, R.id.introduce_view, R.id.nick_view,
			R.id.location_view })
	public void OnClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.header_back :
				if (mInfoChange) {
					showSaveInfoDialog();
				} else {
					// `finishSelf` calls `setResult` again, so the caller gets
					// `REFRESH_RESULT_CODE` only after a successful save and `RESULT_OK`
					// otherwise.
					setResult(REFRESH_RESULT_CODE);
					finishSelf();
				}
				break;
			case R.id.user_img :
				// The chosen item's label comes back through `onListItemSelected`, which picks
				// photo or gallery by comparing that text.
				ListDialogFragment
						.createBuilder(App.getContext(),
								getSupportFragmentManager())
						.setTitle("请选择获取方式")
						.setItems(new String[] { "本地相册", "拍照" }).show();
				break;
			case R.id.nick_view :
				intent = new Intent(this, EditTextActivity.class);
				// The child activity starts with the current text. The edited text returns through
				// `onActivityResult` under `REQUEST_CHANGE_NICK`.
				intent.putExtra("base_text_key",
						mNickName.getText());
				startActivityForResult(intent, REQUEST_CHANGE_NICK);
				break;
			case R.id.introduce_view :
				intent = new Intent(this, EditTextActivity.class);
				intent.putExtra("base_text_key",
						mIntroduce.getText());
				startActivityForResult(intent, REQUEST_CHANGE_INTRODUCE);
				break;
			case R.id.sex_view :
				ListDialogFragment
						.createBuilder(App.getContext(),
								getSupportFragmentManager())
						.setTitle("请选择性别")
						.setItems(new String[] { "男", "女" }).show();

				break;
			case R.id.age_view :
				// The picker opens on the shown age, for example "25" opens at 25, or on 1 when
				// the age is empty. It allows values from 1 to 100.
				int defultNumber = 1;
				if (!TextUtils.isEmpty(mAge.getText().toString())) {
					defultNumber = Integer.valueOf(mAge.getText().toString());
				}
				NumberPickerDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setTitle("请选择年龄:").setPositiveButtonText("确定")
						.setRequestCode(REQUEST_AGE).setMaxValue(100)
						.setMinValue(1).setDefaultValue(defultNumber).show();
				break;
			case R.id.location_view :
				intent = new Intent(this, SelectProvinceActivity.class);
				startActivityForResult(intent, REQUEST_LOCATION);
				break;
			case R.id.save :
				updateUserInfo();
				break;
			default :
				break;
		}

	}

	/**
	 * The positive button calls `onPositiveButtonClicked` with `REQUEST_EXIT`. The negative button
	 * does nothing, leaving the user on the screen.
	 */
	public void showSaveInfoDialog() {
		SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setTitle("信息确认")
				.setRequestCode(REQUEST_EXIT)
				.setMessage("你还没有保存当前内容,确定要退出吗?")
				.setPositiveButtonText("确定")
				.setNegativeButtonText("取消")
				.show();
	}

	@Override
	public void onListItemSelected(String value, int number) {
		// Both list dialogs share this callback, so branches are chosen by item text, which must
		// match the `setItems` arrays in `OnClick`. Photo and gallery set no `mInfoChange` because
		// the upload saves the profile itself.
		if (value.equals("拍照")) {
			photo();
		} else if (value.equals("本地相册")) {
			gallery();
		} else if (value.equals("男")) {
			mUser.Sex = 1;
			mSex.setText("男");
			mInfoChange = true;
		} else if ((value.equals("女"))) {
			mUser.Sex = 0;
			mSex.setText("女");
			mInfoChange = true;
		}
	}

	public void photo() {
		// The camera writes to `mCropParams.uri`. The result returns under
		// `CropHelper.REQUEST_CAMERA` and goes to `CropHelper.handleResult`.
		Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
		startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
	}

	public void gallery() {
		Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
		startActivityForResult(intent, CropHelper.REQUEST_CROP);
	}

	/**
	 * Sends the image as a multipart form post along with the user id and the accepted extensions.
	 * On success the server's `Msg` is the new face URL, which is stored and then saved with the
	 * full profile. A null or empty reply only closes the progress dialog.
	 */
	public void uploadImg(File file) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);
		params.addBodyParameter("UserId", mUser.UserID);
		params.addBodyParameter("Supports", ".jpg,.png,.bmp,.jpeg");
		params.addBodyParameter("Type", "0");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://service.app-host.example/api/PostUploadFace", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						progressDialog = ProgressDialogFragment
								.createBuilder(
										UserInfoActivity.this,
										getSupportFragmentManager())
								.setMessage("上传图像中...")
								.setCancelableOnTouchOutside(false).show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismissAllowingStateLoss();
						String result = responseInfo.result;
						if (result != null && !result.equals("")) {
							BaseResponse response = gson.fromJson(result,
									BaseResponse.class);
							if (response.Status == BaseResponse.SUCCESS) {
								// The suffix is `nextInt(10000) + 1000`, added as an int before it
								// is appended, so it runs from 1000 to 10999.
								String imgUrl = response.Msg + "?";
								imgUrl += new Random().nextInt(10000)
										+ 1000;
								mUser.SmallFace = imgUrl;
								ImageLoader.getInstance().displayImage(
										mUser.SmallFace, mUserImg, options);
								// the suffix is for the image loader only; the face is saved as given
								mUser.SmallFace = response.Msg;
								// This posts the whole profile, so any other unsaved edits are
								// saved along with the new face.
								updateUserInfo();
							} else {
								ToastUtils.showShort("上传失败！");
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						ToastUtils.showShort("上传失败！");
						progressDialog.dismissAllowingStateLoss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String text;
		if (requestCode == CropHelper.REQUEST_CROP
				|| requestCode == CropHelper.REQUEST_CAMERA) {
			// `CropHelper.handleResult` gets this activity as its `CropHandler` for both camera
			// and gallery results.
			CropHelper.handleResult(this, requestCode, resultCode, data);
		} else if (requestCode == REQUEST_LOCATION) {
			// Returns early when the picker gives no data, leaving the location and `mUser`
			// unchanged.
			if (data == null) {
				return;
			}
			String province = data
					.getStringExtra("location_PROVINCE");
			String city = data
					.getStringExtra("location_CITY");
			// Same display rule as in `initViewByUser`, so the label looks the same after a
			// reload.
			if (city.contains(province)) {
				mLocation.setText(province);
			} else {
				mLocation.setText(province + city);
			}
			mUser.Province = province;
			mUser.City = city;
			mInfoChange = true;

		} else if (requestCode == REQUEST_CHANGE_INTRODUCE
				&& resultCode == EditTextActivity.CHANGE_SUCCESS) {
			text = data.getStringExtra("base_text_key");
			if (text != null) {
				mIntroduce.setText(text);
				mInfoChange = true;
			}
		} else if (requestCode == REQUEST_CHANGE_NICK
				&& resultCode == EditTextActivity.CHANGE_SUCCESS) {
			text = data.getStringExtra("base_text_key");
			if (text != null) {
				mNickName.setText(text);
				mInfoChange = true;
			}
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == REQUEST_EXIT) {
			// Calls `finish()` directly rather than `finishSelf`, so no result code is set on this
			// path.
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, int value) {
		if (requestCode == REQUEST_AGE) {
			// The picker value is shown only in `mAge`. `updateUserInfo` reads it back into
			// `mUser.Age` when saving.
			mAge.setText(value + "");
			mInfoChange = true;
		}
	}

	/**
	 * Kept so `onDestroy` can remove the last cropped file after the activity ends.
	 */
	private File uploadFile;

	@Override
	public void onPhotoCropped(Uri uri) {
		if (uri != null) {
			uploadFile = new File(uri.getPath());
			uploadImg(uploadFile);
		}
	}

	@Override
	public void onPhotoCropped(Bitmap bitmap) {
		if (bitmap != null) {
			// The bitmap is written to a cache file first, then recycled to free its pixels. Only
			// the file is used after this.
			uploadFile = FileUtils
					.saveBitmap(getContext(), bitmap, "crop_cache_file");
			bitmap.recycle();
			uploadImg(uploadFile);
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

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts like header-back: it asks for confirmation while edits are unsaved. Returning true
		// consumes the key, so the default back handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mInfoChange) {
				showSaveInfoDialog();
			} else {
				finishSelf();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void finishSelf() {
		// One successful save on this screen is enough to report `REFRESH_RESULT_CODE` to the
		// caller.
		if(isUpdateInfo){
			setResult(REFRESH_RESULT_CODE);
		}else{
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// Only the most recently cropped upload file is cleared, since each crop replaces
		// `uploadFile`.
		if (uploadFile != null) {
			CropHelper.clearCachedCropFile(Uri.fromFile(uploadFile));
		}
		super.onDestroy();
	}

}
