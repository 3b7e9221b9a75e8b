/*
 * Shows one beautician's profile, loaded by the shopBeauticianId extra, and lets the user open the
 * edit screen or delete the record. refresh calls doBeauticianInfo, and mGetBeauticianInfo fills
 * the views and keeps the loaded record for the edit button. Deleting goes from the popup to
 * doDeleteBeauticianInfo, and mGetBack closes the screen and posts UpdateBeautyEvent. While
 * registered on EventBus, from initLayout until onDestroy, an incoming UpdateBeautyEvent reloads
 * the profile through refresh.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.image.CircleImageView;
import cn.qmz.tools.view.image.RoundedImageView;
import cn.qmz.tools.view.popup.DeletePopupWindow;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.BeauticianAllInfoDao;
import com.velnofen.layoushopowner.dao.data.BeauticianAllInfoDataDao;
import com.velnofen.layoushopowner.dao.data.item.BeauticianAllInfo;
import com.velnofen.layoushopowner.event.UpdateBeautyEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BeauticianInfoActivity extends ActivityBase implements
        View.OnClickListener {

    @ViewInject(R.id.finish)
    ImageView finish;

    @ViewInject(R.id.btn_reason_edit)
    Button btn_reason_edit;

    @ViewInject(R.id.beautician_info_top_head)
    CircleImageView beautician_info_top_head;

    @ViewInject(R.id.name)
    TextView name;

    @ViewInject(R.id.sex)
    TextView sex;

    @ViewInject(R.id.pic_num)
    TextView pic_num;

    @ViewInject(R.id.project_photo)
    RoundedImageView project_photo;

    @ViewInject(R.id.brief_introduction)
    TextView brief_introduction;

    @ViewInject(R.id.good_at_project)
    TextView good_at_project;

    @ViewInject(R.id.info_del)
    TextView info_del;
    /**
     * Built on the first delete tap and reused after that, so its listener is bound only once.
     */
    private DeletePopupWindow delPopup;
    /**
     * Zero means no beautician was given. The same id is used for both the load request and the
     * delete request.
     */
    private int shopBeauticianId;

    private int position;
    /**
     * Stays null until a load succeeds with data. The edit button passes it on either way.
     */
    private BeauticianAllInfo beautician;


    @Override
    public void initLayout() {
        setContentView(R.layout.beautician_info);
        // Paired with the unregister in onDestroy, so events are not delivered to a destroyed
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        info_del.setOnClickListener(this);
        finish.setOnClickListener(this);
        btn_reason_edit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. It reloads
     * only for a successful event and only while the screen is not finishing.
     */
    public void onEventMainThread(UpdateBeautyEvent event) {
        if (event.IsOK() && !isFinishing()) {
            refresh();
        }
    }


    @Override
    public void initDisplay() {
        // Without the extra the id stays 0, no request is sent, and the views keep their layout
        // defaults.
        shopBeauticianId = 0;
        if (getIntent() != null) {
            shopBeauticianId = getIntent().getIntExtra("shopBeauticianId", 0);
        }
        if (0 != shopBeauticianId) {
            refresh();
        }
    }

    @Override
    public void setOnHeaderClick() {

    }

    @Override
    public void refresh() {
        // Earlier dialogs are cleared first, so a repeated refresh shows just one loading dialog.
        hideAllDialog();
        showLoading();
        ServiceProvider.getInstance().doBeauticianInfo(
                AppConfig.MOBILE_TYPE, shopBeauticianId , mGetBeauticianInfo);
    }

    /**
     * When IsOK is true but data or data.beautician is null, nothing is filled in and only the
     * loading dialog is hidden.
     */
    Callback<BeauticianAllInfoDao> mGetBeauticianInfo = new Callback<BeauticianAllInfoDao>() {
        @Override
        public void success(BeauticianAllInfoDao dao, Response response) {

            if (dao.IsOK()) {
                BeauticianAllInfoDataDao data = dao.data;
                if (null != data && null != data.beautician) {
                    beautician = data.beautician;
                    if (null != data.beautician.beautician) {
                        // 美容师头像
                        if (StringUtils.isEmpty(data.beautician.beautician.beauticianImg)) {
                            beautician_info_top_head.setImageResource(R.mipmap.default_userhead);
                        } else {
                            DrawableUtils.displayFromUrl(data.beautician.beautician.beauticianImg,
                                    beautician_info_top_head);
                        }

                        // 美容师姓名
                        name.setText(data.beautician.beautician.beauticianName);

                        // 美容师性别
                        if (1 == data.beautician.beautician.beauticianSex) {
                            sex.setText("性别:女");
                        } else {
                            sex.setText("性别:男");
                        }

                        // 简介
                        brief_introduction.setText(data.beautician.beautician.beauticianIntro);

                        // 擅长项目
                        good_at_project.setText(data.beautician.beautician.goodItem);
                    }

                    // 项目图像
                    if (null != data.beautician.beauticianImgList && data.beautician.beauticianImgList.size() > 0) {
                        DrawableUtils.displayFromUrl(data.beautician.beauticianImgList.get(0).imgPath ,
                                project_photo);
                        pic_num.setText(data.beautician.beauticianImgList.size() + "张");
                    }

                }

                // The success path uses hideLoading, while the non-OK path hides every dialog and
                // then shows the error view.
                hideLoading();

            } else {
                // 对话框消失
                hideAllDialog();
                showError();
            }

        }

        @Override
        public void failure(RetrofitError error) {
            // 对话框消失
            hideAllDialog();
            showError();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.info_del:
                showDeletePopupWindow();
                break;
            case R.id.btn_reason_edit:
                Intent it_btn_reason_edit = new Intent(this , BeauticianInfoEditActivity.class);
                // If no load has succeeded, the edit screen receives a null extra.
                it_btn_reason_edit.putExtra("beautician" ,  beautician);
                startActivity(it_btn_reason_edit);
                break;
        }
    }

    public void showDeletePopupWindow() {
        if (delPopup == null) {
            delPopup = new DeletePopupWindow(getThis(), delItemClick);
        }
        delPopup.showOnView(R.id.main_layout);
    }

    View.OnClickListener delItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    // Sent as soon as the popup's delete button is tapped, with the id read from
                    // the intent.
                    ServiceProvider.getInstance().doDeleteBeauticianInfo(
                            AppConfig.MOBILE_TYPE, shopBeauticianId , mGetBack);
                    break;
                default:
                    break;
            }
        }
    };

    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {

        @Override
        public void success(BaseDao dao, Response response) {
            if (dao.IsOK()) {
                // Tells the listening screens to reload; this screen is closing and skips it.
                finish();
                EventBus.getDefault().post(new UpdateBeautyEvent(1, ""));
            }
            // Shown whether or not IsOK is true, so the server's desc text reaches the user in
            // both cases.
            ToastUtils.show(BeauticianInfoActivity.this, dao.desc,
                    Toast.LENGTH_SHORT);
        }

        @Override
        public void failure(RetrofitError error) {
            showError();
        }
    };

}
