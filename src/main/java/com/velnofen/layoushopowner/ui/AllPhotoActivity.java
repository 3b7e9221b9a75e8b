/*
 * Edits a beautician's photo list. The list comes from the "beautician" intent extra or the saved
 * state, ends with a placeholder entry whose imgPath is "add", and is shown through
 * AllPhotoAdapter. Adding a photo goes from the camera or gallery to a square 250 by 250 crop and
 * then an upload. On success the returned URL takes the placeholder's place and the placeholder is
 * appended again. Deleting removes the entry at the position that showDeletePopupWindow stored.
 * The back key and the header's left button both return the current list, placeholder included,
 * under "mList" with RESULT_OK.
 */
package com.velnofen.layoushopowner.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.header.view.HeaderLayout;
import cn.qmz.tools.view.popup.DeletePopupWindow;
import cn.qmz.tools.view.popup.PicturePopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.AllPhotoAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ImageUpdateDao;
import com.velnofen.layoushopowner.dao.data.item.BeauticianAllInfo;
import com.velnofen.layoushopowner.dao.data.item.BeauticianImgDao;
import com.velnofen.layoushopowner.service.ServiceProvider;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllPhotoActivity extends ActivityBase {

	// 临时照片文件名
	public static final String PHOTO_FILE_NAME = "temp_photo.png";
	@ViewInject(R.id.all_photo_list)
	ListView all_photo_list;

	private int mShopId;

	private List<BeauticianImgDao> mList = null;
	private AllPhotoAdapter mAdapter = null;
	private DeletePopupWindow delPopup;
	private PicturePopupWindow picturePopup;
	private int position;
	private BeauticianAllInfo beautician;

	@Override
	public void setOnHeaderClick() {
		
		mHeader.initTitleBar("服务照片", new OnLeftClickListener());
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean suppressKey = false;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Intent intent = new Intent();
			// The list is cast to Serializable to travel in the result intent. Returning true
			// marks the back key as handled, and any other key returns false without calling the
			// superclass.
			intent.putExtra("mList", (Serializable) mList);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			suppressKey = true;
			
		} else {
			
			suppressKey = false;
		}
		return suppressKey;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			
			// The saved list is mList as it stood, so it already ends with the placeholder.
			mList = (List<BeauticianImgDao>) savedInstanceState.getSerializable("mList");
		}
	}
	
	@Override
	public void refresh() {

		hideAllDialog();
		showLoading();
		// No network call is made here: refresh only hands the in-memory list to the adapter. A
		// null or empty list leaves the adapter untouched.
		if (mList != null && mList.size() > 0) {
			
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
		hideLoading();
	}

	@Override
	public void initLayout() {
		
		setContentView(R.layout.all_phto_activity);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initDisplay() {
		
		if (getIntent() != null) {
			
			beautician = (BeauticianAllInfo) getIntent().getSerializableExtra("beautician");
		}
		
		if (beautician != null) {
			
			if (mList == null) {

				// The placeholder is appended to the beautician's own list object, and only when
				// mList was still null. A beautician with no image list leaves mList null and
				// shows nothing.
				mList = beautician.beauticianImgList;
				if (mList != null) {
					
					BeauticianImgDao add = new BeauticianImgDao();
					add.itemImgId = 0;
					add.shopBeauticianId = 0;
					add.imgPath = "add";
					mList.add(add);
				}
			}
		}

		// mShopId is set to 1 just before the check below, so refresh runs every time.
		mShopId = 1;
		mAdapter = new AllPhotoAdapter(getThis());
		all_photo_list.setAdapter(mAdapter);
		
		if (mShopId != 0) {
		 
			refresh();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		outState.putSerializable("mList", (Serializable) mList);
	}

	View.OnClickListener itemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.btn_take_camare:// 拍照
				picturePopup.dismiss();
				camera();
				break;
			case R.id.btn_pick_photo:// 从相册选择
				picturePopup.dismiss();
				gallery();
				break;
			default:
				break;
			}

		}
	};

	Callback<ImageUpdateDao> mUploadImgRes = new Callback<ImageUpdateDao>() {
		// A failed upload changes nothing: the list, the temp file and the screen stay as they
		// were.
		@Override
		public void failure(RetrofitError error) {

		}

		@Override
		public void success(ImageUpdateDao dao, Response response) {

			if (dao.IsOK()) {
				if (tempFile != null) {
					tempFile.delete();
				}			
				BeauticianImgDao bi = new BeauticianImgDao();
				bi.imgPath = dao.data.imgUrl;
				bi.itemImgId = 0;
				bi.shopBeauticianId = 0;
				// Drops the last entry, which is the placeholder, adds the uploaded URL, then
				// appends a fresh placeholder. For example, [a, b, add] becomes [a, b, new, add].
				mList.remove(mList.size() - 1);
				mList.add(bi);
				if (mList != null) {
					BeauticianImgDao add = new BeauticianImgDao();
					add.itemImgId = 0;
					add.shopBeauticianId = 0;
					add.imgPath = "add";
					mList.add(add);}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	// 显示选择照片的对话框
	public void showPicturePopupWindow() {
		if (picturePopup == null) {
			picturePopup = new PicturePopupWindow(getThis(), itemClick);
		}
		picturePopup.showOnView(R.id.main_layout);
	}

	// 从相册中去获取
	public void gallery() {
		
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	// 从相机获取
	public void camera() {
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			
			// With no SD card, no output file is set. The camera result then leads to a toast in
			// onActivityResult rather than a crop.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Request codes: 1 is camera, 2 is gallery, 3 is crop. Camera and gallery results both pass
	 * through crop, and only the crop result is uploaded. A cancelled camera crops nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 2) {
			
			// The gallery branch does not look at resultCode; only the null check on data guards
			// it.
			if (data != null) {
				
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			
			if (hasSdcard()) {
				
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
				
			} else {
				
				ToastUtils.show(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
			}

		} else if (requestCode == 3) {
			
			try {
				
				// The crop returns its bitmap inline under "data" because crop sets return-data. A
				// null result intent throws here, is caught and is only logged.
				bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					
					String imageStr = convertIconToString(bitmap);
					// Sends image type 2 with the logged-in shop id and the bitmap as a string.
					// The reply is handled in mUploadImgRes.
					ServiceProvider.getInstance().doUploadImg(AppConfig.MOBILE_TYPE, 2, AppConfig.loginUser.shopId, imageStr, mUploadImgRes);
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 250 by 250 pixels and returned in the result intent, which
		// request code 3 reads.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "PNG"); // 图片格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}
	
	View.OnClickListener delItemClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.delete:// 删除照片
				// position was stored by showDeletePopupWindow. The adapter is notified after the
				// removal so the list view matches mList.
				mList.remove(position);
				mAdapter.notifyDataSetChanged();
				delPopup.dismiss();
				break;
			}

		}
	};

	// 显示删除的对话框
	public void showDeletePopupWindow(int position) {
		
		// The position is kept in a field because the delete click comes later, through
		// delItemClick. Each popup is created once and then reused.
		this.position = position;
		if (delPopup == null) {
			
			delPopup = new DeletePopupWindow(getThis(), delItemClick);
		}
		delPopup.showOnView(R.id.main_layout);
	}


	class OnLeftClickListener implements HeaderLayout.onLeftClickListener {
		@Override
		public void onClick() {
			
			// Gives the same result as the back key, so either way the caller receives the edited
			// list.
			Intent intent = new Intent();
			intent.putExtra("mList", (Serializable) mList);
			AllPhotoActivity.this.setResult(Activity.RESULT_OK, intent);
			AllPhotoActivity.this.finish();
		}
	}
}
