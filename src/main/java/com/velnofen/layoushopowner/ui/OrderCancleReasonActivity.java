/*
 * Sends a shop owner's refusal of one appointment order together with an optional reason. The
 * order id comes from the "appointmentOrderId" intent extra. Submit calls doUpdateOrder with the
 * constant 1, the reason and zero payment. Success closes the screen and posts UpdateOrderEvent so
 * that order lists can reload.
 */
package com.velnofen.layoushopowner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.event.UpdateOrderEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>类名：OrderCancleReasonActivity</p>
 * <p>描述：订单拒绝理由</p>
 */
public class OrderCancleReasonActivity extends ActivityBase implements View.OnClickListener {
    /**
     * 拒绝理由输入框
     */
    @ViewInject(R.id.reason_content)
    EditText reason_content;

    /**
     * 提交
     */
    @ViewInject(R.id.btn_reason_submit)
    Button btn_reason_submit;

    /**
     * Default reason, sent when the box is empty. Once typed text replaces it, an emptied box on a
     * later tap sends the previous text again.
     */
    String reason = "未填写拒单理由";

    /**
     * 0 means no order id was passed; submit then sends nothing and shows no message.
     */
    int appointmentOrderId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.order_cancle_reason);
    }

    @Override
    public void initListener() {
        btn_reason_submit.setOnClickListener(this);
    }

    @Override
    public void initDisplay() {
        if (getIntent() != null) {
            this.appointmentOrderId = getIntent().getIntExtra("appointmentOrderId", 0);
        }

    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("拒单原因");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_reason_submit:
                //拒绝理由
                if (!StringUtils.isEmpty(reason_content.getText())) {
                    reason = reason_content.getText().toString();
                }

                //订单Id
                if (appointmentOrderId != 0) {
                    updateOrder();
                }

                break;

        }


    }

    /**
     * 拒单请求的回调
     */
    Callback<BaseDao> mUpdateOrderRes = new Callback<BaseDao>() {
        // A non-OK result shows a busy toast and keeps the screen open, so the user can submit
        // again.
        @Override
        public void success(BaseDao baseDao, Response response) {
            if (baseDao.IsOK()) {
                ToastUtils.show(OrderCancleReasonActivity.this, "已拒绝成功！", Toast.LENGTH_SHORT);

                finish();
                EventBus.getDefault().post(new UpdateOrderEvent(1, ""));
            } else {
                ToastUtils.show(OrderCancleReasonActivity.this, "系统正忙，请稍后重试！", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            showError();
        }
    };

    /**
     * 更新预约订单信息
     */
    private void updateOrder() {
        // OrderEnsureActivity makes the same call with 0, an empty reason and its pay settings;
        // here it is 1, the reason, 0 and 0.0.
        ServiceProvider.getInstance().doUpdateOrder(AppConfig.MOBILE_TYPE, appointmentOrderId, 1, reason, 0, 0.0d, mUpdateOrderRes);
    }

}
