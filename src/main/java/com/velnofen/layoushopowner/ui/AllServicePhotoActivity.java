/*
 * Shows the service's images from the "sShopItemImgs" extra as a list that ends in a placeholder
 * row whose imgPath is "add". A camera or gallery pick goes through a 1:1, 250x250 crop, and the
 * cropped bitmap is uploaded for the logged-in shop. A successful upload puts the returned URL
 * where the last row was and appends a new placeholder. The delete popup removes the row whose
 * index showDeletePopupWindow stored, and leaving by the header's left button or the back key
 * returns mList under "mList" with RESULT_OK.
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
import com.velnofen.layoushopowner.adapter.AllServicePhotoAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ImageUpdateDao;
import com.velnofen.layoushopowner.dao.data.item.ImageUploadDao;
import com.velnofen.layoushopowner.service.ServiceProvider;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** 
 * ClassName: AllServicePhotoActivity 
 * Description:{服务添加图片列表}
 */
public class AllServicePhotoActivity extends ActivityBase{

    /**
     * Working list shared by the adapter, the upload callback, the delete listener and the
     * returned result; after initDisplay it is the same object as sShopItemImgs.
     */
    private List<ImageUploadDao> mList = null;
    private AllServicePhotoAdapter mAdapter = null;
    @ViewInject(R.id.all_photo_list)
    ListView all_photo_list;

    private List<ImageUploadDao> sShopItemImgs = null;

	private PicturePopupWindow picturePopup;

    /**
     * The camera writes its photo under this name in the external storage root, and the camera
     * branch of onActivityResult rebuilds the same path to crop it.
     */
    public static final String PHOTO_FILE_NAME = "temp_photo.png";

	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBar("服务图片",new OnLeftClickListener());
	}
	class OnLeftClickListener implements HeaderLayout.onLeftClickListener{

		@Override
		public void onClick() {
			// The list goes back as it stands, with the trailing "add" placeholder still in it.
			Intent intent = new Intent();
			intent.putExtra("mList", (Serializable) mList);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}
	
	/**
	 * Only the back key is handled, on key up, with the same result as the header's left button;
	 * returning true consumes it, and any other key returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("mList", (Serializable) mList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			res = true;
		}
		return res;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// A saved non-null list makes initDisplay's mList == null test fail, so the intent's list
		// is not reused and no second "add" placeholder is appended.
		if (savedInstanceState != null) {
			if (null == savedInstanceState.getSerializable("mList")) {
				mList = null;
			} else {
				mList = (List<ImageUploadDao>) savedInstanceState
						.getSerializable("mList");
			}
		}
	}
	
	@Override
	public void refresh() {
		hideAllDialog();
		showLoading();
		// The adapter only receives mList when it has entries; no request is made, so the loading
		// indicator is shown and hidden within this one call.
		if(mList != null && mList.size() > 0){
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
		if (getIntent() != null ){
			sShopItemImgs= (List<ImageUploadDao>) getIntent().getSerializableExtra("sShopItemImgs");
		}
		
		// Example: an extra holding three images gives an mList of four rows, the fourth being the
		// placeholder with ids 0, an empty remark and imgPath "add".
		if(sShopItemImgs != null && mList == null){
			mList = sShopItemImgs;
			if(mList != null){
				ImageUploadDao add = new ImageUploadDao();
				add.itemImgId = 0;
				add.shopServiceItemId = 0;

				add.imgRemark = "";
				add.imgPath = "add";
				mList.add(add);
			}
		}		
		mAdapter = new AllServicePhotoAdapter(getThis());
		all_photo_list.setAdapter(mAdapter);
		// The list is only pushed to the adapter when the logged-in user has a nonzero shopId.
		if(AppConfig.loginUser.shopId != 0){
			refresh();
		}
		
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	
			// mList may be null here, and onCreate then restores it as null.
			outState.putSerializable("mList", (Serializable) mList);
		}

    View.OnClickListener itemClick;
    public void showPicturePopupWindow() {
		// The popup and its listener are built on the first call and reused; each button dismisses
		// the popup before starting its capture.
		if (picturePopup == null){
			itemClick = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_take_camare:
						//拍照
						picturePopup.dismiss();
						camera();
						break;
					case R.id.btn_pick_photo:
						//图库
						picturePopup.dismiss();
						gallery();
						break;

					default:
						break;
					}
				}
			};
			
			picturePopup = new PicturePopupWindow(getThis(), itemClick);
			
			
		}
		picturePopup.showOnView(R.id.main_layout);
	}
	
	/**
     * 从相册得到图片
     */
    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 从相机获取
     */
    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);       
        // Without external storage no EXTRA_OUTPUT is set, and the code 1 result branch then shows
        // a toast instead of cropping.
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes chain together. 2 (gallery) and 1 (camera) both lead to crop, which
        // returns as 3, and 3 leads to the upload. Only the camera's resultCode is checked.
        if (requestCode == 2) {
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
                // The crop returns its bitmap in the "data" extra because return-data is set; a
                // null data Intent throws here, and the catch only prints the trace, so nothing is
                // uploaded.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    String imageStr = convertIconToString(bitmap);//图片
                    ServiceProvider.getInstance().doUploadImg(AppConfig.MOBILE_TYPE, 1, AppConfig.loginUser.shopId, imageStr, mUploadImgRes);
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 裁剪方法
     */

    private void crop(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "PNG");     

        intent.putExtra("noFaceDetection", true);
        // return-data puts the cropped bitmap into the result Intent rather than a file, which is
        // what the request code 3 branch reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }
    
    /**
     * 上传图片接口回调
     */
    Callback<ImageUpdateDao> mUploadImgRes = new Callback<ImageUpdateDao>(){

        @Override
        public void success(ImageUpdateDao dao,
                Response response) {
            // On an OK response the camera's temp file is deleted, the last row is replaced and a
            // new placeholder is appended. Example: [A, B, add] becomes [A, B, new, add], where
            // new holds dao.data.imgUrl with ids 0.
            if(dao.IsOK()){
                if (tempFile != null) {
                    tempFile.delete();
                }
                ImageUploadDao image = new ImageUploadDao();
                image.imgPath = dao.data.imgUrl;
                image.itemImgId = 0;
                image.shopServiceItemId = 0;
                mList.remove(mList.size() - 1);
                mList.add(image);
                if(mList != null){
                    ImageUploadDao add = new ImageUploadDao();
                    add.itemImgId = 0;
                    add.shopServiceItemId = 0;
                    add.imgPath = "add";
                    mList.add(add);
                }
                mAdapter.notifyDataSetChanged();
            }            
        }
        
        // Upload failures leave the list unchanged and show nothing.
        @Override
        public void failure(RetrofitError retrofitError) {
            
        }
        
    };


    /**
     * Written by showDeletePopupWindow and read by delItemClick; the popup is created once and
     * reused, so the listener reads this field rather than the first call's argument.
     */
    private int position;
	private DeletePopupWindow delPopup;
    public void showDeletePopupWindow(int position) {
    	this.position = position;
		if (delPopup == null){
			delPopup = new DeletePopupWindow(getThis(), delItemClick);	
		}
		delPopup.showOnView(R.id.main_layout);
	}
    View.OnClickListener delItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Removes the row at the stored position, whichever row that is, then redraws the list
			// and closes the popup.
			case R.id.delete:
				//删除
				mList.remove(position);
				mAdapter.notifyDataSetChanged();
				delPopup.dismiss();
				break;

			default:
				break;
			}
		}
	};

	

	
   
}
