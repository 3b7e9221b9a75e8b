/*
 * Confirms one appointment order, optionally requiring an advance payment. Submit reads the
 * need_pay checkbox. If it is checked, the amount must parse as a double. It then calls
 * doUpdateOrder with 0, an empty reason, canPay and payMoney. Success closes the screen and posts
 * UpdateOrderEvent, the same event the refusal screen posts.
 */
package com.velnofen.layoushopowner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * <p>类名：OrderEnsureActivity</p>
 * <p>描述：确认预约后判断是否需要付款</p>
 */
public class OrderEnsureActivity extends ActivityBase implements View.OnClickListener {
    /**
     * 请输入预约金额
     */
    @ViewInject(R.id.pay)
    EditText pay;

    /**
     * 提交
     */
    @ViewInject(R.id.btn_reason_submit)
    Button btn_reason_submit;

    /**
     * 是否需要预约支付
     */
    @ViewInject(R.id.need_pay)
    CheckBox need_pay;

    /**
     * 1 when advance payment is required, otherwise 0; reset on every submit.
     */
    int canPay = 0;
    /**
     * Set only when need_pay is checked and the amount parses. An unchecked submit still carries
     * the last parsed amount, with canPay 0.
     */
    double payMoney = 0.0d;

    /**
     * 0 means no order id was passed; submit then sends nothing.
     */
    int appointmentOrderId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.order_ensure);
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
        mHeader.initTitleBar("预约订单确定");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_reason_submit:
                // Starts from "no payment" so an earlier checked submit doesn't carry over.
                canPay = 0;
                //是否需要预约支付
                if (need_pay.isChecked()) {
                    canPay = 1;

                    //预约支付金额
                    if (StringUtils.isEmpty(pay.getText())) {
                        // break leaves the switch, so no request is sent.
                        Toast.makeText(this, "请输入金额！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    try {
                        // For example "12.5" gives 12.5, while text such as "abc" throws and shows
                        // the same toast as an empty box.
                        payMoney = Double.parseDouble(pay.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入金额！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                //订单Id
                if (appointmentOrderId != 0) {
                    updateOrder();
                }

                break;

        }


    }

    /**
     * 确认订单请求的回调
     */
    Callback<BaseDao> mUpdateOrderRes = new Callback<BaseDao>() {
        @Override
        public void success(BaseDao baseDao, Response response) {
            // A non-OK result shows a busy toast and keeps the screen open for another attempt.
            if (baseDao.IsOK()) {
                ToastUtils.show(OrderEnsureActivity.this, "已处理成功！", Toast.LENGTH_SHORT);

                finish();
                EventBus.getDefault().post(new UpdateOrderEvent(1, ""));
            } else {
                ToastUtils.show(OrderEnsureActivity.this, "系统正忙，请稍后重试！", Toast.LENGTH_SHORT);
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
        ServiceProvider.getInstance().doUpdateOrder(AppConfig.MOBILE_TYPE, appointmentOrderId, 0, "", canPay, payMoney, mUpdateOrderRes);
    }

}
