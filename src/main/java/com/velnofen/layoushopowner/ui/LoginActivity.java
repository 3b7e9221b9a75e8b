/*
 * Login screen. Tapping the button sends the mobile type, user name and password through
 * ServiceProvider.doLogin. On an OK answer the screen stores the returned user in
 * AppConfig.loginUser, opens StoreActivity and finishes. Otherwise it toasts the server's desc
 * text. The loading dialog shown before the request is hidden on both the success and the failure
 * path.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.qmz.tools.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.LoginDao;
import com.velnofen.layoushopowner.service.ServiceProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录
 */
public class LoginActivity extends ActivityBase implements View.OnClickListener {
    @ViewInject(R.id.user_name)
    EditText user_name;
    @ViewInject(R.id.password)
    EditText password;
    @ViewInject(R.id.login)
    Button login;

    @Override
    public void initLayout() {
        // The layout must hold user_name, password, login and common_actionbar for injection and
        // for the header.
        setContentView(R.layout.login);
    }

    @Override
    public void initListener() {
        login.setOnClickListener(this);
    }

    @Override
    public void initDisplay() {

    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("登录");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        showLoading();
        // The fields are sent exactly as typed, empty ones included; nothing is checked before the
        // request.
        ServiceProvider.getInstance().doLogin(AppConfig.MOBILE_TYPE, user_name.getText().toString(), password.getText().toString(), mLoginRes);
    }

    /**
     * Retrofit delivers these callbacks through the main thread, so they may touch views and start
     * activities directly.
     */
    Callback<LoginDao> mLoginRes = new Callback<LoginDao>() {
        @Override
        public void success(LoginDao dao, Response response) {
            hideLoading();
            if (dao.IsOK()) {
                // Stored before StoreActivity starts, because later screens and PushReceiver read
                // AppConfig.loginUser.
                AppConfig.loginUser = dao.data.loginUser;
                startActivity(new Intent(LoginActivity.this, StoreActivity.class));
                // Finishing here takes the login screen off the back stack, so pressing back from
                // the store screen does not return to it.
                finish();
            } else {
                ToastUtils.show(LoginActivity.this, dao.desc);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            hideLoading();
            showError();
        }
    };
}
