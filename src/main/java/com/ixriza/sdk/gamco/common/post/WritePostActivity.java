/*
 * Screen for writing a post with an optional image. Views come from WritePostViewHolder, and
 * sending is delegated to a WritePostStrategy passed in the launching intent. The strategy's
 * callbacks lock the screen while sending, unlock it afterwards and close it on success. An image
 * picked through the system content picker is turned into an upload bitmap and saved under
 * mImageName, which send turns back into a File. Leaving with unsent text or an image asks for
 * confirmation first.
 */
package com.ixriza.sdk.gamco.common.post;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.permission.PermissionListener;
import com.ixriza.sdk.base.permission.PermissionService;
import com.ixriza.sdk.base.ui.widget.dialog.TipDialog;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.util.ImageUtil;
import com.ixriza.sdk.gamco.common.vieworiginal.OriginalParamter;

import java.io.File;
import java.util.List;

public class WritePostActivity extends BaseSdkActivity implements View.OnClickListener,TextWatcher{

	/**
	 * True from the strategy's onStart until its onFinish; while true, finish closes without
	 * asking.
	 */
	private boolean isSending = false;
	private WritePostViewHolder mViewHolder;
	private WritePostStrategy mWritePostStrategy;
	public Animation sendLoadingAnimation;
	public static final int REQUEST_GET_GALLERY_IMAGE = 888;
	private Uri galleryImageUri;
	/**
	 * File name returned by ImageUtil.saveBitmap for the upload bitmap; null means no image is
	 * attached.
	 */
	private String mImageName;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// The holder must be bound before resetView and initListeners touch its views, and the
		// strategy is bound last, once the holder is ready.
		mViewHolder = new WritePostViewHolder();
		mViewHolder.bind(this);
		resetView();
		initListeners();
		initStrategy();
	}

	private void initStrategy() {
		// The intent must carry a Serializable extra under "Strategy" that is a WritePostStrategy;
		// without it getSerializableExtra returns null and bind throws.
		mWritePostStrategy = (WritePostStrategy) this.getIntent().getSerializableExtra("Strategy");
		mWritePostStrategy.bind(this,this.mViewHolder);
		mWritePostStrategy.setOnSendPostCallBack(new WritePostStrategy.OnSendPostCallBack() {
			@Override
			public void onSuccess(String minReadEventId) {
				WritePostActivity.this.finish();
			}

			@Override
			public void onStart() {
				// This calls the callback class's own onStart, not the activity's lifecycle
				// method.
				super.onStart();
				WritePostActivity.this.startSending();
			}

			@Override
			public void onFinish() {
				WritePostActivity.this.stopSending();
			}
		});
	}


	@Override
	protected boolean needHeader() {
		return false;
	}

	protected void initListeners(){
		sendLoadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ixriza_send_loading);
		sendLoadingAnimation.setInterpolator(new LinearInterpolator());

		mViewHolder.write_post_et.addTextChangedListener(this);

		mViewHolder.mSendButton.setOnClickListener(this);
		mViewHolder.photo_iv.setOnClickListener(this);
		mViewHolder.screenshotIv.setOnClickListener(this);
		mViewHolder.deleteIv.setOnClickListener(this);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the characters left, counted on trimmed text: 480 characters with 3 trailing
		// spaces give 477 and show 23. The value goes negative past 500.
		mViewHolder.contengCountTv.setText(""+(500 - s.toString().trim().length()));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.custom_send_bt) {
			send();
		} else if (id == R.id.photo_iv) {
			//查看原图
			OriginalParamter paramter = OriginalParamter.createByUri(v,galleryImageUri);
			// Opens a full-size view of the image chosen earlier, located by galleryImageUri.
			SdkActivityManager.openOriginalPictureActivity(WritePostActivity.this,paramter);
		}else if (id == R.id.doscreenshot){
			// The screenshot button opens the system picker for any image type, limited to content
			// that can be opened as a stream; the result comes back to onActivityResult under
			// REQUEST_GET_GALLERY_IMAGE.
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, REQUEST_GET_GALLERY_IMAGE);
		}else if (id == R.id.delete){
			resetImage();
		}
	}

	/**
	 * At start the image preview, its delete button and the FAQ insert view are all hidden.
	 */
	private void resetView(){
		mViewHolder.deleteIv.setVisibility(View.GONE);
		mViewHolder.photo_iv.setVisibility(View.GONE);
		mViewHolder.faqinsertView.setVisibility(View.GONE);
	}

	/**
	 * Clearing mImageName is what makes send attach no file.
	 */
	private void resetImage(){
		mViewHolder.deleteIv.setVisibility(View.GONE);
		mViewHolder.photo_iv.setVisibility(View.GONE);
		galleryImageUri = null;
		mImageName = null;
	}

	public void send() {
		// Trimming means whitespace-only text counts as empty, and the 500 limit applies to the
		// trimmed length, matching the counter. The checks run in order: empty, too long, no
		// session; only when all three pass is the post sent.
		String sendContent = mViewHolder.write_post_et.getText().toString().trim();

		if(TextUtils.isEmpty(sendContent)){
			//提示发送内容不能为空
			ToastUtil.showToastShort(R.string.sdk_post_content_not_empty_message);
		}else if(sendContent.length() > 500){
			ToastUtil.showToastShort(R.string.sdk_post_content_out_of_range_message);
		} else if(!AccountManager.getInstance().isHaveSessionId()) {
			ToastUtil.showToastShort(R.string.sdk_server_error_tooltip);
		} else {
			//发送内容，拍照截图上传
			WritePostParamter paramter = new WritePostParamter();
			if (!TextUtils.isEmpty(mImageName)) {
				// The path is rebuilt as the app's files directory plus the stored name.
				paramter.file = new File(getFilesDir().toString() + File.separator + mImageName);
			} else {
				paramter.file = null;
			}
			paramter.content = sendContent;
			mWritePostStrategy.doPostSend(paramter);
		}
	}

	/**退出
	 * 未在发送且有未发送的内容或图片时，先弹出确认对话框
	 */
	@Override
	public void finish() {
		// The check uses untrimmed text, so whitespace alone still triggers the prompt; choosing
		// discard calls super.finish, which skips this check.
		if(!isSending && (!TextUtils.isEmpty(mViewHolder.write_post_et.getText().toString()) || mViewHolder.photo_iv.getVisibility() == View.VISIBLE)){
			new TipDialog.Builder(this)
					.setTitle(R.string.sdk_warning_title, R.color.ixriza_common_dialog_title)
					.setMessage(R.string.sdk_post_discarded_confirmation_tooltip, R.color.ixriza_common_dialog_content)
					.setPositiveButton(R.string.sdk_discard_button, new TipDialog.OnPositiveButtonClickListener() {
						@Override
						public void onClick(View v) {
							WritePostActivity.super.finish();
						}
					})
					.setNegativeButton(R.string.sdk_cancel_button, null)
					.show();
		}else {
			super.finish();
		}
	}

	/**
	 * finish(false) closes immediately; finish(true) goes through the unsent-content prompt.
	 */
	public void finish(boolean isCheck){
		if(isCheck){
			this.finish();
		}else {
			super.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//选择图片
		if(requestCode == REQUEST_GET_GALLERY_IMAGE  && resultCode == RESULT_OK){
			// The picked image is used only after the photo permission is granted; on denial the
			// pick is silently dropped.
			PermissionService.requestPhotoPermission(Global.getAppContext(), new PermissionListener() {
				@Override
				public void onGranted() {
					galleryImageUri = data.getData();
					resetPhoto();
					mWritePostStrategy.doExtraAfterChoosePhoto();
				}

				@Override
				public void onDenied(List<String> deniedPermissions) {

				}
			});
		}

	}

	@Override
	protected int getContentLayoutResId() {
		return R.layout.ixriza_common_write_post;
	}

	/**
	 * Disables editing and the preview while sending; isSending also turns off the discard prompt.
	 */
	public void startSending() {
		mViewHolder.mSendButton.start();
		mViewHolder.write_post_et.setEnabled(false);
		mViewHolder.photo_iv.setEnabled(false);
		isSending = true;
	}

	public void stopSending(){
		mViewHolder.mSendButton.stop();
		mViewHolder.write_post_et.setEnabled(true);
		mViewHolder.photo_iv.setEnabled(true);
		isSending = false;
	}

	private void resetPhoto() {
		// A null upload bitmap means the image failed the size check. Otherwise a separately cut
		// bitmap is shown as the preview, and only the upload bitmap is saved to a file for
		// sending.
		Bitmap uploadBitmap = ImageUtil.parseUploadBitmap(this, galleryImageUri);
		if (uploadBitmap == null) {
			ToastUtil.showToastShort(R.string.sdk_photos_size_invalidation);
		} else {
			Bitmap displayBitmap = ImageUtil.generateCutedBitmap(this, galleryImageUri);
			mViewHolder.photo_iv.setImageBitmap(displayBitmap);
			mImageName = ImageUtil.saveBitmap(this, uploadBitmap);

			mViewHolder.photo_iv.setVisibility(View.VISIBLE);
			mViewHolder.photo_iv.setVisibility(View.VISIBLE);
			mViewHolder.deleteIv.setVisibility(View.VISIBLE);
		}
	}
}
