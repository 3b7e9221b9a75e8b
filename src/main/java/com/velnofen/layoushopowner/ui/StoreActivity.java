/*
 * Acts as the store owner's home screen. It starts push work when created and restores a saved
 * background image from external storage. It then requests the main-page data, which fills the
 * shop header and three count badges, and it requests that data again on any OK order, shop or
 * notification event. The background can be replaced through a popup: the camera (request 1) or
 * gallery (request 2) result goes to a 9:16 crop (request 3). The cropped bitmap is saved as
 * mainBg.png and shown. The success callback stores the response in dao, and the store tap reads
 * it. Pressing back twice within 2 seconds kills the process.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.image.BadgeView;
import cn.qmz.tools.view.image.CircleImageView;
import cn.qmz.tools.view.popup.PicturePopupWindow;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.MainPageDao;
import com.velnofen.layoushopowner.event.UpdateNotificationEvent;
import com.velnofen.layoushopowner.event.UpdateOrderEvent;
import com.velnofen.layoushopowner.event.UpdateShopEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StoreActivity extends ActivityBase implements View.OnClickListener {


    /**
     * The camera writes its full-size photo to this name in the external storage root, and
     * onActivityResult reads it back from there for cropping.
     */
    public static final String PHOTO_FILE_NAME = "temp_photo.png";
    /**
     * Holds the millisecond time of the previous back press; it starts at 0, so the first press
     * can never exit because 0 + 2000 is below the current time.
     */
    private static long firstTime;
    /**
     * Holds the last successful main-page response, or null until the first success; a failure
     * leaves the old value in place.
     */
    private MainPageDao dao;
    private BadgeView bv1, bv2, bv3;// 预约、个人卡、卡券的数量
    private PicturePopupWindow picturePopup;// 选择背景图片弹出对话框

    @ViewInject(R.id.main_bg)
    ImageView main_bg;
    @ViewInject(R.id.compile)
    TextView compile;
    @ViewInject(R.id.store)
    LinearLayout store;
    @ViewInject(R.id.store_head)
    CircleImageView store_head;
    @ViewInject(R.id.store_name)
    TextView store_name;
    @ViewInject(R.id.store_location)
    TextView store_location;

    @ViewInject(R.id.circular_alarm_clock_free)
    RelativeLayout circular_alarm_clock_free;//预约处理
    @ViewInject(R.id.circular_alarm_clock_free_icon)
    LinearLayout circular_alarm_clock_free_icon;

    @ViewInject(R.id.bills_and)
    RelativeLayout bills_and;
    @ViewInject(R.id.bills_and_coins)
    LinearLayout bills_and_coins;//卡券处理

    @ViewInject(R.id.personal_card_for_business)
    LinearLayout personal_card_for_business;
    @ViewInject(R.id.personal_card_for_business_icon)
    RelativeLayout personal_card_for_business_icon;//个人卡处理

    @Override
    public void setOnHeaderClick() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts push work with AppConfig.APP_KEY each time this activity is created.
        PushManager.startWork(getApplicationContext(), 0, AppConfig.APP_KEY);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.store_owner_main);
        // Registers for the three update events handled below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        // Clicks go to these views, but the badges attach to other anchors:
        // circular_alarm_clock_free, personal_card_for_business_icon and bills_and.
        circular_alarm_clock_free_icon.setOnClickListener(this);
        personal_card_for_business.setOnClickListener(this);
        bills_and_coins.setOnClickListener(this);
        compile.setOnClickListener(this);
        store.setOnClickListener(this);
    }

    @Override
    public void initDisplay() {
        // This is the same path and name that saveMyBitmap("mainBg", …) writes, so a background
        // chosen earlier comes back; if the file is absent the layout's own image stays.
        Bitmap bg = convertToBitmap(Environment.getExternalStorageDirectory() + "/Android/.layou/mainBg.png");
        if (bg != null) {
            main_bg.setImageBitmap(bg);
        }
        // The response arrives in mMainPageRes, which fills the header and badges.
        getMain();

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each of the three event handlers reloads the whole main page when its event is OK.
     */
    public void onEventMainThread(UpdateOrderEvent event){
        if (event.IsOK()){
            getMain();
        }
    }
    public void onEventMainThread(UpdateShopEvent event){
        if (event.IsOK()){
            getMain();
        }
    }
    public void onEventMainThread(UpdateNotificationEvent event){
        if (event.IsOK()){
            getMain();
        }
    }

    /**
     * Needs AppConfig.loginUser to be set, since it sends that user's shopId with MOBILE_TYPE.
     */
    private void getMain(){
        ServiceProvider.getInstance().doMainPage(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, mMainPageRes);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms stores firstTime; a second press at 11500 exits because
        // 12000 > 11500, while one at 12500 shows the toast again instead.
        if ((firstTime + 2000) > System.currentTimeMillis()) {
            // Ends this app's process at once, so the lines after it are not expected to run.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            super.onBackPressed();
        } else {
            ToastUtils.show(this, "再按一次退出程序");
        }
        // This is updated on every press, so a press that only shows the toast starts a new
        // 2-second window.
        firstTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store:
                // This needs a successful main-page response first, because dao is assigned only
                // in mMainPageRes.success; until then the tap opens nothing.
                if (dao == null) {
                    break;
                }
                Intent it_store = new Intent(this, StoreInfoActivity.class);
                // Passes the shop info from the most recent successful response.
                it_store.putExtra("shopInfo", dao.data.shopInfo);
                startActivity(it_store);
                break;
            case R.id.compile://编辑背景图
                showPicturePopupWindow();
                break;
            case R.id.circular_alarm_clock_free_icon:
                Intent it_circular_alarm_clock_free_icon = new Intent(this, ReservationProcessActivity.class);
                startActivity(it_circular_alarm_clock_free_icon);
                break;
            case R.id.personal_card_for_business:
                Intent it_personal_card_for_business = new Intent(this, ValueCardOrderActivity.class);
                startActivity(it_personal_card_for_business);
                break;
            case R.id.bills_and_coins:
                // The card-coupon tile has no screen yet and only shows a short toast.
                ToastUtils.show(this, "即将上线，敬请期待！", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Failure does nothing, so the header, the badges and dao keep the values from the last
     * success.
     */
    Callback<MainPageDao> mMainPageRes = new Callback<MainPageDao>() {
        @Override
        public void success(MainPageDao mainPageDao, Response response) {

            if (mainPageDao.IsOK()) {
                dao = mainPageDao;
                if (dao != null && dao.data != null && dao.data.shopInfo != null) {
                    // Publishes the shop info to AppConfig.shopInfo as well as showing it here.
                    AppConfig.shopInfo = dao.data.shopInfo;

                    // The first entry of shopImgList becomes the round avatar; an empty list falls
                    // back to the default head image.
                    if (dao.data.shopInfo.shopImgList.size() > 0) {
                        DrawableUtils.displayFromUrl(dao.data.shopInfo.shopImgList.get(0).imgPath, store_head);
                    } else {
                        store_head.setImageResource(R.mipmap.default_userhead);
                    }
                    store_name.setText(dao.data.shopInfo.shopName);
                    store_location.setText(dao.data.shopInfo.address);
                }
                if (dao != null && dao.data != null && dao.data.countMap != null ) {
                    // The first response builds the badges and later ones reuse them. The text is
                    // set even for 0, but a badge is shown only when its count is above 0.
                    if (bv1 == null) {
                        bv1 = new BadgeView(StoreActivity.this, circular_alarm_clock_free);
                    }
                    bv1.setText(dao.data.countMap.orderCount + "");
                    bv1.setTextSize(18);
                    bv1.setGravity(Gravity.CENTER);
                    bv1.setBackgroundResource(R.mipmap.coin_or);
                    bv1.setBadgePosition(2);
                    if (dao.data.countMap.orderCount > 0){
                        bv1.show();
                    } else {
                        bv1.hide();
                    }

                    if (bv2 == null) {
                        bv2 = new BadgeView(StoreActivity.this, personal_card_for_business_icon);
                    }
                    bv2.setText(dao.data.countMap.cardCount + "");
                    bv2.setTextSize(18);
                    bv2.setGravity(Gravity.CENTER);
                    bv2.setBackgroundResource(R.mipmap.coin_ly);
                    bv2.setBadgePosition(2);
                    if (dao.data.countMap.cardCount>0){
                        bv2.show();
                    } else {
                        bv2.hide();
                    }

                    if (bv3 == null) {
                        bv3 = new BadgeView(StoreActivity.this, bills_and);
                    }
                    bv3.setText(dao.data.countMap.discountCouponCount + "");
                    bv3.setTextSize(18);
                    bv3.setGravity(Gravity.CENTER);
                    bv3.setBackgroundResource(R.mipmap.coin_gr);
                    bv3.setBadgePosition(2);
                    if (dao.data.countMap.discountCouponCount>0){
                        bv3.show();
                    } else {
                        bv3.hide();
                    }

                }
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

    public Bitmap convertToBitmap(String path) {
        File mFile = new File(path);
        if (mFile.exists()) {
            return BitmapFactory.decodeFile(path);
        }
        return null;
    }

    /**
     * Writes the bitmap to <external storage>/Android/.layou/<bitName>.png and replaces any
     * existing file; PNG is lossless, so the quality of 100 does not change the output.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {
        String path = Environment.getExternalStorageDirectory() + "/Android/.layou/";
        File dir = new File(path);
        File f = new File(path + bitName + ".png");
        // mkdir creates only the last folder, .layou, so it relies on the Android folder already
        // existing.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Deleting first lets createNewFile start from an empty file instead of keeping old bytes.
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
        } catch (IOException e) {
            ToastUtils.show(this,"在保存图片时出错", Toast.LENGTH_SHORT);
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the popup on first use and reuses it afterwards; itemClick handles its two buttons.
     */
    public void showPicturePopupWindow() {
        if (picturePopup == null) {
            picturePopup = new PicturePopupWindow(getThis(), itemClick);
        }
        picturePopup.showOnView(R.id.main_layout);
    }

    View.OnClickListener itemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_take_camare:// 选择拍照按钮
                    // Dismisses the popup before the camera or gallery screen opens, so it is
                    // closed when the user returns.
                    picturePopup.dismiss();
                    camera();
                    break;
                case R.id.btn_pick_photo:// 选择从相册中
                    picturePopup.dismiss();
                    gallery();
                    break;
                default:
                    break;
            }

        }
    };

    public void gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 2);
    }

    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output path is set only when a card is present; otherwise the intent carries no
        // EXTRA_OUTPUT.
        if (hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for camera, 2 for gallery and 3 for crop. The gallery branch checks
        // only for non-null data, not resultCode, so a cancel that returns no data does nothing.
        if (requestCode == 2) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                // Reads the same file camera() asked the camera app to write, then sends it to the
                // crop step.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                ToastUtils.show(this,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT);
            }

        } else if (requestCode == 3) {
            try {
                // The crop screen returns the bitmap in the "data" extra because return-data is
                // true; if data is null this throws inside the try and is only logged.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // The bitmap is saved before it is shown, so initDisplay can restore it on the
                    // next launch.
                    saveMyBitmap("mainBg",bitmap);
                    main_bg.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，9：16
        intent.putExtra("aspectX", 9);
        intent.putExtra("aspectY", 16);
        // 裁剪后输出图片的尺寸大小，与裁剪框同为9：16
        intent.putExtra("outputX", 270);
        intent.putExtra("outputY", 480);
        intent.putExtra("outputFormat", "PNG");// 图片格式

        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // Asks the crop screen to return the cropped image in the result intent; request 3 reads
        // it from there rather than from a file.
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为3
        startActivityForResult(intent, 3);
    }

}
