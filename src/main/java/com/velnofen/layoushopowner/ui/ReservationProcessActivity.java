/*
 * Shows a screen with four order-count tiles, and each tile opens its own order list screen.
 * initListener wires the tiles and makes the first count request. Later, an OK UpdateOrderEvent
 * from EventBus makes the same request again. Both request paths show a loading indicator and pass
 * their result to the shared mOrderCountInfoRes callback. That callback writes the four counts in
 * parentheses and then hides the indicator on success or failure.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.OrderCountInfoDao;
import com.velnofen.layoushopowner.event.UpdateOrderEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReservationProcessActivity extends ActivityBase implements View.OnClickListener {

    @ViewInject(R.id.view1)
    RelativeLayout view1;
    @ViewInject(R.id.view2)
    RelativeLayout view2;
    @ViewInject(R.id.view3)
    RelativeLayout view3;
    @ViewInject(R.id.view4)
    RelativeLayout view4;

    @ViewInject(R.id.untreated_order_number)
    TextView untreated_order_number;//未处理
    @ViewInject(R.id.processed_order_number)
    TextView processed_order_number;//已处理
    @ViewInject(R.id.completed_order_number)
    TextView completed_order_number;//已完成
    @ViewInject(R.id.all_order_number)
    TextView all_order_number;//全部

    @Override
    public void initLayout() {
        setContentView(R.layout.reservation_processing);
        // Registering here lets onEventMainThread receive UpdateOrderEvent; it stays registered
        // until onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initLayout so the bus stops holding and calling this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {


        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        // The first count request is sent only after the click listeners are set, and it needs the
        // injected count TextViews in place for the callback to write into.
        doOrderCountInfo();
    }

    @Override
    public void initDisplay() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * EventBus calls this on the main thread, so the loading view and the later TextView updates
     * run on the UI thread; an event whose IsOK is false is ignored.
     */
    public void onEventMainThread(UpdateOrderEvent event) {
        if (event.IsOK()) {
            showLoading();
            ServiceProvider.getInstance().doOrderCountInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, mOrderCountInfoRes);
        }
    }

    /**
     * Shows the loading view and then asks the service for counts of the logged-in user's shop;
     * mOrderCountInfoRes hides the loading view again.
     */
    private void doOrderCountInfo() {
        showLoading();
        ServiceProvider.getInstance().doOrderCountInfo(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, mOrderCountInfoRes);
    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("预约处理");
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        // view1 opens all orders, view2 untreated, view3 treated and view4 finished; the count
        // TextViews use a different order, shown in the callback.
        switch (v.getId()) {
            case R.id.view1:
                Intent it_view1 = new Intent(this, AllOrderActivity.class);
                startActivity(it_view1);
                break;
            case R.id.view2:
                Intent it_view2 = new Intent(this, UntreatedOrderActivity.class);
                startActivity(it_view2);
                break;
            case R.id.view3:
                Intent it_view3 = new Intent(this, TreatedOrderActivity.class);
                startActivity(it_view3);
                break;
            case R.id.view4:
                Intent it_view4 = new Intent(this, FinishedOrderActivity.class);
                startActivity(it_view4);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by doOrderCountInfo and the event handler, so a refresh overwrites the same four
     * labels; both success and failure end in hideLoading.
     */
    Callback<OrderCountInfoDao> mOrderCountInfoRes = new Callback<OrderCountInfoDao>() {
        @Override
        public void success(OrderCountInfoDao dao, Response response) {
            if (dao.IsOK()) {
                if (dao != null && dao.data != null && dao.data.countMap != null) {// 订单数量
                    // The counts map as allCount to all, yyCount to untreated, clCount to
                    // processed and wcCount to completed; for example, allCount 12 is shown as
                    // "(12)".
                    all_order_number.setText("(" + dao.data.countMap.allCount + ")");
                    untreated_order_number.setText("(" + dao.data.countMap.yyCount + ")");
                    processed_order_number.setText("(" + dao.data.countMap.clCount + ")");
                    completed_order_number.setText("(" + dao.data.countMap.wcCount + ")");
                }
            }
            hideLoading();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            hideLoading();
        }
    };

}
