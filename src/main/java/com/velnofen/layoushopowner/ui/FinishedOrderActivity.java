/*
 * Lists the shop's finished appointment orders in a pull-to-refresh list, loaded page by page from
 * doShopAppointmentOrder with status 3. refresh() is the single entry point: it starts the
 * animation matching isRefresh, requests the current page, and the callback merges the result into
 * mList and stops the same animation. isRefresh and page come from the base class, and a pull-down
 * sets them to refresh mode and page 1.
 */
package com.velnofen.layoushopowner.ui;

import android.os.Bundle;
import android.view.View;

import cn.qmz.tools.view.listview.PullRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.FinishedOrderAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ShopAppointmentOrderDao;
import com.velnofen.layoushopowner.dao.data.ShopAppointmentOrderDataDao;
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.service.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>类名：FinishedOrderActivity</p>
 * <p>描述：已完成订单</p>
 */
public class FinishedOrderActivity extends ActivityBase implements View.OnClickListener {

    protected int pagesize = 10;
    /**
     * listview控件添加下拉刷新
     */

    @ViewInject(R.id.finished_list)
    PullRefreshListView finished_list;

    /**
     * 预约订单实体集合
     */
    private List<ShopAppointmentOrderItem> mList = null;

    /**
     * listView适配器
     */
    private FinishedOrderAdapter mAdapter = null;


    /**
     * 已完成订单列表的回调
     */
    Callback<ShopAppointmentOrderDao> mGetFinishedList = new Callback<ShopAppointmentOrderDao>() {
        // stopRefresh runs after both branches and also in failure, so the animation always ends.
        // A null data object leaves the rows untouched.
        @Override
        public void success(ShopAppointmentOrderDao dao, Response response) {
            if (dao.IsOK()) {
                ShopAppointmentOrderDataDao data = dao.data;
                if (data != null) {
                    List<ShopAppointmentOrderItem> list = data.orderList;
                    // A refresh replaces the rows, also with an empty page; a load-more appends
                    // them, and an empty or missing page leaves the rows as they are.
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
            stopRefresh();
        }

        @Override
        public void failure(RetrofitError error) {

            hideAllDialog();
            showError();
            stopRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.finished_order);
    }

    @Override
    public void initListener() {

        // Puts the list back in refresh mode on page 1 before reloading, so the callback clears
        // the old rows.
        finished_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                FinishedOrderActivity.this.refresh();
            }
        });

    }

    @Override
    public void initDisplay() {

        // List and adapter exist before the first request, because the callback fills mList and
        // hands it to mAdapter.
        mList = new ArrayList<>();
        mAdapter = new FinishedOrderAdapter(getThis());
        finished_list.setAdapter(mAdapter);

        // Loads only when the logged-in user has a non-zero shopId; otherwise the list stays
        // empty.
        if (AppConfig.loginUser.shopId != 0) {
            isRefresh = true;
            refresh();
        }

    }

    @Override
    public void setOnHeaderClick() {
        mHeader.initTitleBar("已完成订单");
    }

    @Override
    public void refresh() {
        // startRefresh reads isRefresh, so callers set it and page before calling.
        startRefresh();
        /**
         * 获取已完成订单集合
         */
        ServiceProvider.getInstance().doShopAppointmentOrder(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, page, 3, mGetFinishedList);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化ListView
     */
    protected void initListView() {

        finished_list = findViewById(R.id.finished_list);
    }

    /**
     * 开始刷新，下载或加载更多视图动画
     */
    protected void startRefresh() {

        // Uses the header animation for a refresh and the footer animation for load-more;
        // stopRefresh makes the same choice, so isRefresh must not change while a request is
        // running.
        if (isRefresh) {
            finished_list.onRefreshStart();
        } else {
            finished_list.onLoadMoreStart();
        }
    }

    /**
     * 停止刷新，下载或加载更多视图动画
     */
    protected void stopRefresh() {
        if (isRefresh) {
            finished_list.onRefreshComplete();
        } else {
            finished_list.onLoadMoreComplete();
        }
    }

}
