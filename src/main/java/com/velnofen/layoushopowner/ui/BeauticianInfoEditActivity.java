/*
 * Lets a shop owner edit one beautician's profile. The screen is filled from a BeauticianAllInfo
 * passed in the launching intent, and submit sends the name, sex, intro, good item, head image URL
 * and the current photo list to the service. A new head picture comes through a chain of activity
 * results: the camera (request 1) or the gallery (request 2) leads to a crop (request 3), whose
 * bitmap is uploaded, and the returned URL is kept in imgUrl for the submit call. The photo list
 * is edited in AllPhotoActivity (request REQUEST) and written back into
 * beautician.beauticianImgList. userSex and imgUrl are shared by the popups, the upload callback
 * and the submit handler.
 */
package com.velnofen.layoushopowner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.image.CircleImageView;
import cn.qmz.tools.view.image.RoundedImageView;
import cn.qmz.tools.view.popup.PicturePopupWindow;
import cn.qmz.tools.view.popup.SexPopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ImageUpdateDao;
import com.velnofen.layoushopowner.dao.data.item.BeauticianAllInfo;
import com.velnofen.layoushopowner.dao.data.item.BeauticianImgDao;
import com.velnofen.layoushopowner.event.UpdateBeautyEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>类名：BeauticianInfoEditActivity</p>
 * <p>描述：美容师信息修改</p>
 */
public class BeauticianInfoEditActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Row that opens the camera/gallery popup for the head picture; it has its own listener
     * instead of going through onClick.
     */
    @ViewInject(R.id.view3)
    RelativeLayout changeHead;
    @ViewInject(R.id.head)
    CircleImageView head;
    @ViewInject(R.id.name)
    EditText name;
    @ViewInject(R.id.sex)
    TextView sexText;
    @ViewInject(R.id.view2)
    RelativeLayout sexView;
    @ViewInject(R.id.project)
    EditText project;
    @ViewInject(R.id.content)
    EditText content;
    /**
     * Previews the first image of beauticianImgList; tapping it opens AllPhotoActivity with the
     * whole beautician.
     */
    @ViewInject(R.id.project_photo)
    RoundedImageView project_photo;

    /**
     * Shows the photo count followed by "张", for example 3 images show "3张".
     */
    @ViewInject(R.id.pic_num)
    TextView pic_num;

    List<BeauticianImgDao> mList;

    @ViewInject(R.id.btn_reason_submit)
    Button btn_reason_submit;

    //选择头像
    private PicturePopupWindow picturePopup;
    /**
     * Created on the first tap of the sex row by showSexPopupWindow and reused after that.
     */
    private SexPopupWindow sexPopup;
    //用户性别
    private int userSex = -1;

    /**
     * Stays null until a cropped head image uploads successfully, and is passed as it is on
     * submit, so an unchanged head sends null.
     */
    private String imgUrl;
    //美容师实体类
    private BeauticianAllInfo beautician;

    /**
     * The camera writes to this name in the external storage root, and onActivityResult reads the
     * same path back for cropping.
     */
    public static final String PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * Request code for AllPhotoActivity, kept apart from 1, 2 and 3, which the camera, gallery and
     * crop results use.
     */
    public static final int REQUEST = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.beautician_info_edit);
    }

    @Override
    public void initListener() {
        sexView.setOnClickListener(this);
        btn_reason_submit.setOnClickListener(this);
        sexView.setOnClickListener(this);

        // Hides the soft keyboard before the popup is shown.
        changeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput();
                showPicturePopupWindow();
            }
        });
        project_photo.setOnClickListener(this);
    }

    @Override
    public void initDisplay() {

        // The "beautician" extra is the only data source; without it the fields stay empty and
        // userSex stays -1.
        if (getIntent() != null) {
            beautician = (BeauticianAllInfo) getIntent().getSerializableExtra("beautician");
        }

        if (beautician != null) {
            if (beautician.beautician != null) {

                if (StringUtils.isEmpty(beautician.beautician.beauticianImg)) {
                    head.setImageResource(R.mipmap.default_userhead);
                } else {
                    DrawableUtils.displayFromUrl(beautician.beautician.beauticianImg, head);
                }

                name.setText(beautician.beautician.beauticianName);

                // Any value other than 1 shows "男" and sets userSex to 0, so once a beautician has
                // loaded, userSex is no longer -1.
                if (1 == beautician.beautician.beauticianSex) {
                    sexText.setText("女");
                    userSex = 1;
                } else {
                    sexText.setText("男");
                    userSex = 0;
                }

                content.setText(beautician.beautician.beauticianIntro);
                project.setText(beautician.beautician.goodItem);

            }

            // Only the first image is previewed; with an empty list the preview and count keep
            // their layout defaults.
            if (beautician.beauticianImgList != null && beautician.beauticianImgList.size() > 0) {
                DrawableUtils.displayFromUrl(beautician.beauticianImgList.get(0).imgPath, project_photo);
                pic_num.setText(beautician.beauticianImgList.size() + "张");
            }
        }

        editTextToRight(name);
    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("修改美容师");
    }

    @Override
    public void refresh() {

    }

    /**
     * Hides the keyboard using the window token of the view that currently has focus.
     */
    private void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The result comes back in onActivityResult under REQUEST.
            case R.id.project_photo:
                Intent it_project_photo = new Intent(this, AllPhotoActivity.class);
                it_project_photo.putExtra("beautician", beautician);
                startActivityForResult(it_project_photo, REQUEST);
                break;

            case R.id.btn_reason_submit:

                // Checks run in order, name first and then sex (userSex -1 means unchosen), so
                // each tap shows at most one toast.
                if (StringUtils.isEmpty(name.getText().toString())) {
                    ToastUtils.show(this, "姓名不能为空！", Toast.LENGTH_SHORT);
                } else if (-1 == userSex) {
                    ToastUtils.show(this, "性别不能为空！", Toast.LENGTH_SHORT);
                } else {

                    // Each image becomes an object with itemImgId, imgRemark and imgPath, so two
                    // images give a two-element array. A JSON exception stops the loop, and the
                    // partly filled array is still sent.
                    final JSONArray json = new JSONArray();
                    try {
                        for (BeauticianImgDao item : beautician.beauticianImgList) {
                            JSONObject jo = new JSONObject();
                            jo.put("itemImgId", item.itemImgId);
                            jo.put("imgRemark", item.imgRemark);
                            jo.put("imgPath", item.imgPath);
                            json.put(jo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Sends the logged-in shop's id, this beautician's shopBeauticianId, the
                    // constants 1 and 0, the edited text, userSex, imgUrl (null if no new head was
                    // uploaded) and the image array.
                    ServiceProvider.getInstance().doAddOrUpdateBeauticianInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, beautician.beautician.shopBeauticianId, 1, name.getText().toString(), 0, userSex, content.getText().toString(), imgUrl, project.getText().toString(), json, mGetBack);

                }
                break;
            // view2 is the sex row.
            case R.id.view2:
                closeInput();
                showSexPopupWindow();
                break;
        }
    }

    /**
     * 修改美容师实体类对象
     */
    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {
        // On IsOK the screen closes and UpdateBeautyEvent(1, "") is posted for subscribers; the
        // server's desc is toasted in both branches.
        @Override
        public void success(BaseDao baseDao, Response response) {
            if (baseDao.IsOK()) {
                hideLoading();
                finish();
                EventBus.getDefault().post(new UpdateBeautyEvent(1, ""));
            } else {
                hideAllDialog();
                showError();
            }
            ToastUtils.show(BeauticianInfoEditActivity.this, baseDao.desc, Toast.LENGTH_SHORT);
        }

        @Override
        public void failure(RetrofitError error) {
            hideAllDialog();
            showError();
        }
    };

    /**
     * Uses the same coding as initDisplay: btn_take_boy sets 0 and "男", btn_pick_girl sets 1 and
     * "女".
     */
    View.OnClickListener sexItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_take_boy:
                    sexPopup.dismiss();
                    sexText.setText("男");
                    userSex = 0;
                    break;
                case R.id.btn_pick_girl:
                    sexPopup.dismiss();
                    sexText.setText("女");
                    userSex = 1;
                    break;
            }
        }


    };

    /**
     * 显示选择图片的弹出框
     */
    public void showPicturePopupWindow() {
        // Built on first use and reused on later taps.
        if (picturePopup == null) {
            picturePopup = new PicturePopupWindow(getThis(), itemClick);
        }
        picturePopup.showOnView(R.id.main_layout);
    }

    /**
     * 显示性别选择弹出框
     */
    public void showSexPopupWindow() {
        if (sexPopup == null) {
            sexPopup = new SexPopupWindow(getThis(), sexItemClick);
        }
        sexPopup.showOnView(R.id.main_layout);
    }

    /**
     * Dismisses the popup first, then starts the camera (request 1) or the gallery (request 2).
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btn_take_camare:
                    picturePopup.dismiss();
                    camera();
                    break;
                case R.id.btn_pick_photo:
                    picturePopup.dismiss();
                    gallery();
                    break;
            }
        }
    };

    /**
     * 从本地相册选取图片作为头像
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity
        startActivityForResult(intent, 2);
    }

    /*
      * 从相机获取图片
	  */
    public void camera() {
        // When storage is available the camera writes the full image to PHOTO_FILE_NAME, and the
        // result branch for request 1 reads that file back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the REQUEST branch skips super.onActivityResult; every other request code goes
        // through the else branch and reaches super.
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {

            if (data != null) {

                // Replaces the beautician's list, so the next submit sends the edited photos.
                beautician.beauticianImgList = (List<BeauticianImgDao>) data.getSerializableExtra("mList");

                // Drops the last element of the returned list before display and submit; for
                // example, a returned size of 4 leaves 3 images and "3张".
                beautician.beauticianImgList.remove(beautician.beauticianImgList.size() - 1);

                if (beautician.beauticianImgList.size() > 0) {
                    DrawableUtils.displayFromUrl(beautician.beauticianImgList.get(0).imgPath, project_photo);
                } else {
                    project_photo.setImageResource(R.mipmap.default_photo_img);
                }

                pic_num.setText(beautician.beauticianImgList.size() + "张");
            }


        } else {
            // 从相册返回的数据
            if (requestCode == 2) {
                // Checks only that data is present, so a cancelled pick that returns no data does
                // nothing.
                if (data != null) {
                    // 得到图片的Uri
                    Uri uri = data.getData();
                    crop(uri);
                }

            }
            // 从相机返回的数据
            else if (requestCode == 1 && resultCode == RESULT_OK) {
                // Keeps the file in tempFile so that a successful upload can delete it.
                if (hasSdcard()) {
                    tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    ToastUtils.show(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
                }

            }

            // 从剪切图片返回的数据
            else if (requestCode == 3) {
                try {
                    bitmap = data.getParcelableExtra("data");
                    if (bitmap != null) {
                        String imageStr = convertIconToString(bitmap);
                        //上传图片
                        ServiceProvider.getInstance().doUploadImg(AppConfig.MOBILE_TYPE, 2, AppConfig.loginUser.shopId, imageStr, mUploadImgRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Asks the system crop activity for a square 1:1 crop, output at 250x250 as PNG, with the
     * result returned as request 3.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        intent.putExtra("outputFormat", "PNG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity
        startActivityForResult(intent, 3);
    }

    /**
     * On IsOK it deletes the temporary camera file, stores the URL for submit and shows it in the
     * head view; non-OK and failure results change nothing.
     */
    Callback<ImageUpdateDao> mUploadImgRes = new Callback<ImageUpdateDao>() {
        @Override
        public void success(ImageUpdateDao dao, Response response) {
            if (dao.IsOK()) {

                if (tempFile != null) {
                    tempFile.delete();
                }

                imgUrl = dao.data.imgUrl;

                //更新头像
                DrawableUtils.displayFromUrl(dao.data.imgUrl, head);

            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
        }
    };


}
