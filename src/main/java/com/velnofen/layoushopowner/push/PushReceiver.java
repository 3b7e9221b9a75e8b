/*
 * Handles the push service's callbacks. When a bind succeeds, it sends the device's channel and
 * push user ids, along with the logged-in user's id, to the server through ServiceProvider. Every
 * pushed message, whatever its content, posts UpdateNotificationEvent(1, "") on the default
 * EventBus so subscribers can refresh.
 */
package com.velnofen.layoushopowner.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.event.UpdateNotificationEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 百度云推送：绑定结果交给服务器，推送的消息刷新首页。
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Only a bind with errorCode 0 is reported to the server; a failed bind is dropped without
        // a retry.
        if (errorCode == 0) {
            // Reads AppConfig.loginUser, so a successful bind must arrive after login has stored
            // the user. Note the argument order: channelId comes before the push userId.
            ServiceProvider.getInstance().doBindBaiduYun(AppConfig.MOBILE_TYPE, AppConfig.loginUser.userId, channelId, userId, mBindRes);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // The message and its custom content are ignored; subscribers always get the same fixed
        // event.
        EventBus.getDefault().post(new UpdateNotificationEvent(1, ""));
    }

    /**
     * The server's answer to the bind is received and discarded, whether it succeeds or fails.
     */
    Callback<BaseDao> mBindRes = new Callback<BaseDao>() {
        @Override
        public void success(BaseDao baseDao, Response response) {

        }

        @Override
        public void failure(RetrofitError error) {

        }
    };
}
