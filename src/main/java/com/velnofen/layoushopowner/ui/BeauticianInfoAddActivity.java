/*
 * Form for adding a new beautician: name, sex picked from a popup, a head image, project photos, a
 * skill text and an intro. A head image comes from the camera (request 1) or the gallery (request
 * 2), goes through the system crop screen (request 3), and is uploaded. The upload's result URL is
 * kept in imgUrl for the later submit. Project photos are edited on AllPhotoActivity (request
 * REQUEST), which sends back the replacement list. Submit checks name and sex, turns the photo
 * list into a JSONArray and calls doAddOrUpdateBeauticianInfo. On success it closes and posts
 * UpdateBeautyEvent so listening screens reload.
 */
package com.velnofen.layoushopowner.ui;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.image.CircleImageView;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BeauticianInfoAddActivity extends ActivityBase implements View.OnClickListener {

    /**
     * The camera writes here at the root of external storage. Result code 1 reads the file back,
     * and it is deleted once an upload succeeds.
     */
    public static final String PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * Request code for the photo list screen. 996 keeps it apart from the camera
     * (1), gallery (2) and crop (3) codes handled in onActivityResult.
     */
    public static final int REQUEST = 996;
    /**
     * Null until an upload succeeds. It is sent as it stands on submit, so a form with no head
     * image submits null.
     */
    private String imgUrl;


    @ViewInject(R.id.head)
    CircleImageView head;

    @ViewInject(R.id.photo)
    ImageView photo;

    @ViewInject(R.id.sex)
    TextView sex;

    @ViewInject(R.id.view2)
    RelativeLayout view2;

    @ViewInject(R.id.view3)
    RelativeLayout view3;

    @ViewInject(R.id.view6)
    RelativeLayout view6;

    @ViewInject(R.id.btn_reason_submit)
    Button btn_reason_submit;

    @ViewInject(R.id.name)
    EditText name;

    @ViewInject(R.id.project)
    EditText project;

    @ViewInject(R.id.content)
    EditText content;

    private PicturePopupWindow picturePopup;
    private SexPopupWindow sexPopup;
    /**
     * -1 means no sex has been chosen yet, and submit refuses it. The sex popup sets 0 for the
     * male button and 1 for the female button.
     */
    private int userSex = -1  ;

    /**
     * Only its image list is used here. It goes to AllPhotoActivity and is replaced by that
     * screen's result.
     */
    private BeauticianAllInfo beautician;

    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {

        @Override
        public void success(BaseDao dao, Response response) {
            // Whatever the outcome, the toast below shows the server's desc text.
            if (dao.IsOK()) {
                // 对话框消失
                hideLoading();
                finish();
                EventBus.getDefault().post(new UpdateBeautyEvent(1, ""));
            } else {
                // 对话框消失
                hideAllDialog();
                showError();
            }
            ToastUtils.show(BeauticianInfoAddActivity.this, dao.desc,
                    Toast.LENGTH_SHORT);
        }

        @Override
        public void failure(RetrofitError error) {
            // 对话框消失
            hideAllDialog();
            showError();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initLayout() {
        setContentView(R.layout.beautician_info_add);
    }

    @Override
    public void initListener() {
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view6.setOnClickListener(this);
        btn_reason_submit.setOnClickListener(this);
    }

    @Override
    public void initDisplay() {
        beautician = new BeauticianAllInfo();
        // Must be non-null, because submit iterates it and AllPhotoActivity receives it even
        // before any photo is added.
        beautician.beauticianImgList = new ArrayList<BeauticianImgDao>();
        editTextToRight(name);
    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("添加美容师");
    }

    @Override
    public void refresh() {

    }

    /** 关闭输入法 **/
    private void closeInput() {
        // Hides the keyboard before a popup opens, so the popup is not left under it.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view2:
                closeInput();
                showSexPopupWindow();

                break;
            case R.id.view3:
                closeInput();
                showPicturePopupWindow();

                break;
            case R.id.view6:
                Intent it_project_photo = new Intent(this, AllPhotoActivity.class);
                it_project_photo.putExtra("beautician", beautician);
                startActivityForResult(it_project_photo, BeauticianInfoAddActivity.REQUEST);
                break;
            case R.id.btn_reason_submit:
                // Name is checked before sex. Each failure shows a toast and returns without any
                // request.
                if (StringUtils.isEmpty(name.getText().toString())) {
                    ToastUtils.show(this, "姓名不能为空！", Toast.LENGTH_SHORT);
                    return;
                }
                if (-1 == userSex) {
                    ToastUtils.show(this, "性别不能为空！", Toast.LENGTH_SHORT);
                    return;
                }
                // Each image becomes one object with itemImgId, imgRemark and imgPath, so two
                // photos give an array of two objects. If a put throws, the partly filled array is
                // still submitted.
                JSONArray json = new JSONArray();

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


                // The shop id comes from the logged-in user. Name, sex, intro, imgUrl, skill text
                // and the photo array are read at the moment of the tap.
                ServiceProvider.getInstance().doAddOrUpdateBeauticianInfo(
                        AppConfig.MOBILE_TYPE,
                        AppConfig.loginUser.shopId,
                        0 ,
                        0 ,
                        name.getText().toString(),
                        0,
                        userSex,
                        content.getText().toString(),
                        imgUrl,
                        project.getText().toString(),
                        json ,
                        mGetBack);
                break;
            default:
                break;
        }
    }


    public void showPicturePopupWindow() {
        if (picturePopup == null) {
            // Created once and reused. Its buttons are handled by itemClick.
            picturePopup = new PicturePopupWindow(getThis(), itemClick);
        }
        picturePopup.showOnView(R.id.main_layout);
    }

    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 隐藏弹出窗口
            switch (v.getId()) {
                case R.id.btn_take_camare:
                    picturePopup.dismiss();
                    // 拍照
                    camera();
                    break;
                case R.id.btn_pick_photo:
                    picturePopup.dismiss();
                    // 相册
                    gallery();
                    break;
                default:
                    break;
            }

        }
    };

    /** 从相册获取图片 **/
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The result comes back with request code 2, and its data URI is passed to crop.
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为2
        startActivityForResult(intent, 2);
    }


    /** 从相机获取图片 **/
    public void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // When hasSdcard() is false, no output file is set, and result code 1 then shows the
            // no-card toast instead of cropping.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果返回码是可以用的

        if (requestCode == REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                // Replaces the whole list with the "mList" extra and then drops its last entry: a
                // returned list of four keeps three.
                beautician.beauticianImgList = (List<BeauticianImgDao>) data
                        .getSerializableExtra("mList");
                beautician.beauticianImgList.remove(beautician.beauticianImgList
                        .size() - 1);
                // The first photo becomes the preview. An empty list shows the add placeholder
                // instead.
                if (beautician.beauticianImgList.size() > 0) {
                    DrawableUtils
                            .displayFromUrl(
                                    beautician.beauticianImgList.get(0).imgPath,
                                    photo);
                } else {
                    photo.setImageResource(R.mipmap.image_add);
                }
            }
        } else {
            // The result code is not checked here. A cancelled pick that returns no data is
            // skipped by the null test.
            if (requestCode == 2) {
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                if (hasSdcard()) {
                    // Rebuilds the same path the camera was told to write to, and keeps it in
                    // tempFile so a successful upload can delete it.
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    ToastUtils.show(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
                }

            } else if (requestCode == 3) {
                try {
                    // With return-data set in crop, the cropped bitmap comes back in the "data"
                    // extra. A cancelled crop with null data throws here, the exception is caught
                    // and printed, and nothing is uploaded.
                    bitmap = data.getParcelableExtra("data");
                    if (null != bitmap) {
                        String imageStr = convertIconToString(bitmap);
                        ServiceProvider.getInstance().doUploadImg(AppConfig.MOBILE_TYPE, 2,
                                AppConfig.loginUser.shopId, imageStr, mUploadImgRes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * 剪切图片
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
        // The bitmap is returned inside the result intent rather than written to a file, which is
        // why request code 3 reads it from extras.
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为3
        startActivityForResult(intent, 3);
    }

    Callback<ImageUpdateDao> mUploadImgRes = new Callback<ImageUpdateDao>() {

        @Override
        public void success(ImageUpdateDao dao, Response response) {
            if (dao.IsOK()) {
                // tempFile is set only on the camera path, so a gallery pick deletes only a file
                // left by an earlier camera shot.
                if (null != tempFile) {
                    tempFile.delete();
                }
                // Kept for submit and shown at once in the round head view. A later upload
                // overwrites it.
                imgUrl = dao.data.imgUrl ;
                DrawableUtils.displayFromUrl(dao.data.imgUrl, head);

            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {

        }
    };

    public void showSexPopupWindow() {
        if (sexPopup == null) {
            sexPopup = new SexPopupWindow(getThis(), sexItemClick);
        }
        sexPopup.showOnView(R.id.main_layout);
    }

    View.OnClickListener sexItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 隐藏弹出窗口
            switch (v.getId()) {
                case R.id.btn_take_boy:
                    // The popup is closed before the choice is stored. The label and userSex are
                    // updated together, so the text shown always matches the value that submit
                    // sends.
                    sexPopup.dismiss();
                    sex.setText("男");
                    // 选者了男
                    userSex = 0;
                    break;
                case R.id.btn_pick_girl:
                    sexPopup.dismiss();
                    sex.setText("女");
                    // 选者了女
                    userSex = 1;
                    break;
                default:
                    break;
            }

        }
    };
}
