/*
 * Lists a shop's appointment orders fetched with status argument 1, with pull-to-refresh paging.
 * refresh starts an indicator and a request, and mGetUntreatedList fills mList and the adapter.
 * isRefresh decides whether the list is cleared and which indicator runs. The screen is subscribed
 * to EventBus from initLayout until onDestroy, and reloads from the first page whenever an
 * UpdateOrderEvent reports success.
 */
package com.velnofen.layoushopowner.ui;

import cn.qmz.tools.view.listview.PullRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.UntreatedOrderAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ShopAppointmentOrderDao;
import com.velnofen.layoushopowner.dao.data.ShopAppointmentOrderDataDao;
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.event.UpdateOrderEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 未处理订单
 */
public class UntreatedOrderActivity extends ActivityBase {
    @ViewInject(R.id.untreated_list)
    PullRefreshListView untreated_list;
    private List<ShopAppointmentOrderItem> mList = null;
    private UntreatedOrderAdapter mAdapter = null;


    /**
     * 顶部标题栏点击事件
     */
    public void setOnHeaderClick() {
        mHeader.initTitleBar("未处理订单");
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        startRefresh();
        // Status 1 where TreatedOrderActivity passes 2; page comes from ActivityBase.
        ServiceProvider.getInstance().doShopAppointmentOrder(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, page, 1, mGetUntreatedList);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.untreated_order);
        // Registered here and unregistered in onDestroy, so events only arrive while the activity
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep the destroyed activity and call it on later events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events that are not OK are ignored. An OK event resets to page 1 so the reload replaces the
     * list.
     */
    public void onEventMainThread(UpdateOrderEvent event) {
        if (event.IsOK()) {
            isRefresh = true;
            page = 1;
            refresh();
        }
    }

    @Override
    public void initListener() {
        untreated_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging and marks a refresh so the callback clears the old items.
                isRefresh = true;
                page = 1;
                refresh();
            }
        });
    }

    @Override
    public void initDisplay() {
        mList = new ArrayList<ShopAppointmentOrderItem>();
        mAdapter = new UntreatedOrderAdapter(getThis());

        untreated_list.setAdapter(mAdapter);
        // No request at start when shopId is 0; the list stays empty.
        if (AppConfig.loginUser.shopId != 0) {
            isRefresh = true;
            refresh();
        }
    }

    protected void initListView() {
        untreated_list = findViewById(R.id.untreated_list);
    }

    protected void startRefresh() {
        // Start and stop both read isRefresh, so they end the same indicator only if it does not
        // change in between.
        if (isRefresh) {
            untreated_list.onRefreshStart();
        } else {
            untreated_list.onLoadMoreStart();
        }
    }

    protected void stopRefresh() {
        if (isRefresh) {
            untreated_list.onRefreshComplete();
        } else {
            untreated_list.onLoadMoreComplete();
        }
    }

    /**
     * 获取订单列表
     */
    Callback<ShopAppointmentOrderDao> mGetUntreatedList = new Callback<ShopAppointmentOrderDao>() {

        @Override
        public void success(ShopAppointmentOrderDao shopAppointmentOrderDao, Response response) {
            // On a non-OK reply the list is kept and only the error is shown.
            if (shopAppointmentOrderDao.IsOK()) {
                ShopAppointmentOrderDataDao entity = shopAppointmentOrderDao.data;
                if (entity != null) {
                    List<ShopAppointmentOrderItem> list = entity.orderList;
                    // A refresh replaces the items, also with an empty page; a load-more appends
                    // them, and an empty or missing page leaves the list as it is.
                    if (isRefresh) {
                        mList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                    }
                    mAdapter.setList(mList);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                hideAllDialog();
                showError();
            }
            // Runs for every successful reply, even one without data, so the indicator always
            // stops.
            stopRefresh();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A network failure keeps the current list and stops the indicator.
            hideAllDialog();
            showError();
            stopRefresh();
        }
    };

    protected int pagesize = 10;
}
