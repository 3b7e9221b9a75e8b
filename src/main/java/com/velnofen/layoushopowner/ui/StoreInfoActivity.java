/*
 * Shows one shop's name, address, phone, opening hours and first photo, and lets the owner change
 * the phone number and hours. initDisplay reads a ShopInfoDao from the "shopInfo" intent extra
 * into fields and then calls refresh to fill the labels. Each edit sends doUpdateShopInfo with the
 * shared mUpRes callback, and sets type first so the callback knows which edit finished. Hours are
 * edited as a pair: an accepted start time opens the end-time picker. The photo list lives in
 * AppConfig.shopInfo and is replaced by whatever AllShopPhotoActivity returns.
 */
package com.velnofen.layoushopowner.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qmz.tools.view.popup.InputPopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.data.item.ShopInfoDao;
import com.velnofen.layoushopowner.event.UpdateShopEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 门店信息
 */
public class StoreInfoActivity extends ActivityBase {
    @ViewInject(R.id.view2)
    RelativeLayout view2;
    @ViewInject(R.id.view4)
    RelativeLayout view4;
    @ViewInject(R.id.view5)
    RelativeLayout view5;
    @ViewInject(R.id.view6)
    RelativeLayout view6;
    @ViewInject(R.id.view7)
    RelativeLayout view7;
    /**
     * storePhone goes out with every update, including the hour updates, so it must always hold
     * the phone the server should keep.
     */
    private String storeName, storePhoto, storeLocal, storePhone;
    @ViewInject(R.id.store_name)
    TextView store_name;//门店名
    @ViewInject(R.id.store_location)
    TextView store_location;//门店地址
    @ViewInject(R.id.store_phone)
    TextView store_phone;//门店电话
    @ViewInject(R.id.store_time)
    TextView store_time;//营业时间
    @ViewInject(R.id.photo)
    ImageView photo;//门店照片

    /**
     * Opening and closing hours, split from the "H:mm" strings by parseTimePart. They stay 0 when
     * no shop info was passed in.
     */
    private int start_hour, start_min;//开始时间
    private int end_hour, end_min;//结束时间
    /**
     * Request code that onActivityResult matches to find the photo screen's result.
     */
    public static final int REQUEST = 995;
    /**
     * Pending-edit marker: 1 for phone, 2 for start time, 3 for end time. It stays 0 until the
     * first edit.
     */
    private int type = 0;
    private InputPopupWindow inputPopup;//电话输入框
    private int ii = 0, jj = 0;

    @OnClick({R.id.view2, R.id.view4, R.id.view5, R.id.view6, R.id.view7})
    public void clickBtnInvoked(View view) {
        switch (view.getId()) {
            // Passes the global image list along. The edited list comes back in onActivityResult
            // under REQUEST.
            case R.id.view2://查看门店内照片
                Intent it_view2 = new Intent(this, AllShopPhotoActivity.class);
                it_view2.putExtra("shopImgList", (Serializable) AppConfig.shopInfo.shopImgList);
                startActivityForResult(it_view2, REQUEST);
                break;
            case R.id.view4://修改门店电话
                showInputPopupWindow();
                break;
            // Only the start picker opens from here; the end picker opens from mUpRes after the
            // server accepts the new start.
            case R.id.view5://开始营业时间
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                startDialog().show(ft, "设置开始时间");
                break;
            case R.id.view6://我的项目
                Intent it_view6 = new Intent(this, ProjectActivity.class);
                startActivity(it_view6);
                break;
            case R.id.view7://我的美容师
                Intent it_view7 = new Intent(this, BeauticianActivity.class);
                startActivity(it_view7);
                break;
        }
    }

    /**
     * 顶部标题栏点击事件
     */
    public void setOnHeaderClick() {
        mHeader.initTitleBar("门店详情");
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        store_name.setText(storeName);
        // Falls back to the add placeholder when the shared shop info, its list or its first entry
        // is missing.
        if (AppConfig.shopInfo != null && AppConfig.shopInfo.shopImgList != null && AppConfig.shopInfo.shopImgList.size() > 0) {
            DrawableUtils.displayFromUrl(AppConfig.shopInfo.shopImgList.get(0).imgPath, photo);
        } else {
            photo.setImageResource(R.mipmap.image_add);
        }
        store_location.setText(storeLocal);
        store_phone.setText(storePhone);
        // Hours are not padded but minutes are, so 9, 5, 18, 30 shows "9:05-18:30".
        store_time.setText(start_hour + ":" + changeMin(start_min) + "-" + end_hour + ":" + changeMin(end_min));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.store_info);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initDisplay() {
        ShopInfoDao dao = null;
        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("shopInfo") != null) {
                dao = (ShopInfoDao) getIntent().getSerializableExtra("shopInfo");
            }
        }
        if (dao != null) {
            storeName = dao.shopName;
            storePhoto = dao.shopImg;
            storeLocal = dao.address;
            storePhone = dao.phone;
            // Each time string is split twice, once per part; "9:30" gives hour 9 from index 0 and
            // minute 30 from index 1.
            start_hour = parseTimePart(dao.shopHoursBegin, 0);
            start_min = parseTimePart(dao.shopHoursBegin, 1);
            end_hour = parseTimePart(dao.shopHoursEnd, 0);
            end_min = parseTimePart(dao.shopHoursEnd, 1);

            // The labels are only filled when an extra was passed; otherwise the layout's defaults
            // stay.
            refresh();
        }
    }

    /**
     * 更新门店信息
     */
    Callback<BaseDao> mUpRes = new Callback<BaseDao>() {

        @Override
        public void success(BaseDao baseDao, Response response) {
            // One callback serves all three edits, so type decides which label to update. Nothing
            // changes on screen when the server rejects the update, and the phone goes back to the
            // one shown.
            if (baseDao.IsOK()) {

                if (1 == type) {
                    store_phone.setText(storePhone);
                }
                if (2 == type) {
                    store_time.setText(start_hour + ":" + changeMin(start_min) + "-" + end_hour + ":" + changeMin(end_min));
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Chains the end-time picker so the owner sets the closing time right after
                    // the opening time.
                    endDialog().show(ft, "设置结束时间");
                }
                if (3 == type) {
                    store_time.setText(start_hour + ":" + changeMin(start_min) + "-" + end_hour + ":" + changeMin(end_min));
                }
                // Posted after any accepted edit, so other screens can reload the shop.
                EventBus.getDefault().post(new UpdateShopEvent(1, ""));
            } else {
                storePhone = store_phone.getText().toString();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A failed request puts storePhone back to the number on screen, then reports the
            // error.
            storePhone = store_phone.getText().toString();
            showError();
        }
    };

    /**
     * Expects "H:mm": splits on ":" and parses the piece at position. A string without ":" has no
     * index 1, and a non-numeric piece makes Integer.valueOf throw.
     */
    private int parseTimePart(String str, int position) {
        String[] timeStr = str.split(":");
        return Integer.valueOf(timeStr[position]);
    }

    /**
     * 选择营业时间
     */
    private TimePickerDialog startDialog() {
        // The dialog opens at the current start time in 24-hour mode.
        return TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                                          int minute) {
                        start_hour = hourOfDay;
                        start_min = minute;
                        type = 2;
                        // Sends the new start together with the end time and phone already held,
                        // with 1 as the third argument.
                        ServiceProvider.getInstance().doUpdateShopInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, 1, storePhone, start_hour + ":" + changeMin(start_min), end_hour + ":" + changeMin(end_min), mUpRes);
                    }
                }, start_hour, start_min, true);
    }

    /**
     * 选择结束时间
     */
    private TimePickerDialog endDialog() {
        // Opens at the current end time in 24-hour mode.
        return TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay,
                                          int minute) {
                        end_hour = hourOfDay;
                        end_min = minute;
                        type = 3;
                        // Sends the held start time with the new end; the label changes in mUpRes
                        // under type 3.
                        ServiceProvider.getInstance().doUpdateShopInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, 1, storePhone, start_hour + ":" + changeMin(start_min), end_hour + ":" + changeMin(end_min), mUpRes);
                    }
                }, end_hour, end_min, true);
    }

    /**
     * 电话号码点击事件
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.order_ok://确定按钮
                    type = 1;
                    // storePhone takes the typed text before the request goes out. The label only
                    // changes once the server accepts it; a refused or failed update restores it.
                    storePhone = inputPopup.phone_input.getText().toString();
                    // The phone update passes 0 as the third argument and empty strings for both
                    // times, unlike the hour updates.
                    ServiceProvider.getInstance().doUpdateShopInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, 0, storePhone, "", "", mUpRes);
                    inputPopup.dismiss();
                    break;
            }
        }
    };

    /**
     * 电话号码输入框
     */
    public void showInputPopupWindow() {
        if (inputPopup == null) {
            // The popup is built once and reused on later clicks, so earlier input stays in its
            // field.
            inputPopup = new InputPopupWindow(getThis(), itemClick);
        }
        // Shown anchored to the activity's main_layout.
        inputPopup.showOnView(R.id.main_layout);
    }

    private String changeMin(int minute) {
        // Pads single-digit minutes: 5 gives "05", 30 stays "30".
        return minute >= 0 && minute <= 9 ? "0" + minute : "" + minute;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The returned list replaces the shared one, so refresh and later visits see
                    // the edit. An empty list falls back to the add placeholder.
                    AppConfig.shopInfo.shopImgList = (List) data.getSerializableExtra("mList");
                    if (AppConfig.shopInfo.shopImgList.size() > 0) {
                        DrawableUtils.displayFromUrl(AppConfig.shopInfo.shopImgList.get(0).imgPath, photo);
                    } else {
                        photo.setImageResource(R.mipmap.image_add);
                    }
                }
            }
        }
    }
}
