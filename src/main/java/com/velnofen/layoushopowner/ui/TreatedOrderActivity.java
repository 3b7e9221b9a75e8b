/*
 * Lists a shop's appointment orders, fetched with status argument 2, and lets the owner mark an
 * order as consumed. refresh shows a progress indicator and starts a paged request, and
 * mGetTreatedList fills mList and the adapter. isRefresh, set before each request, decides whether
 * the list is cleared and which indicator is started and stopped. confirmConsumed asks for
 * confirmation, sends doUpdateOrder, and on success posts UpdateOrderEvent and reloads.
 */
package com.velnofen.layoushopowner.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.qmz.tools.utils.ToastUtils;
import cn.qmz.tools.view.listview.PullRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.TreatedOrderAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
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
 * 已处理订单
 */
public class TreatedOrderActivity extends ActivityBase {
    @ViewInject(R.id.treated_list)
    PullRefreshListView treated_list;
    /**
     * One list collects all loaded pages; the adapter is given this same list after every
     * response.
     */
    private List<ShopAppointmentOrderItem> mList = null;
    private TreatedOrderAdapter mAdapter = null;
    /**
     * Kept in a field so the dialog's button reads the id when pressed, not when the dialog is
     * built.
     */
    private int appointmentOrderId;

    /**
     * 顶部标题栏点击事件
     */
    public void setOnHeaderClick() {
        mHeader.initTitleBar("已处理订单");
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // startRefresh must run before the request, so stopRefresh in the callback ends the same
        // header or footer indicator.
        startRefresh();
        // Uses the page and isRefresh held in ActivityBase. Status 2 here is where
        // UntreatedOrderActivity passes 1.
        ServiceProvider.getInstance().doShopAppointmentOrder(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, page, 2, mGetTreatedList);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.treated_order);
    }

    @Override
    public void initListener() {
        treated_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull returns to the first page and marks a refresh, so the callback clears the
                // old items.
                isRefresh = true;
                page = 1;
                refresh();
            }
        });
    }

    @Override
    public void initDisplay() {
        mList = new ArrayList<ShopAppointmentOrderItem>();
        mAdapter = new TreatedOrderAdapter(getThis());

        treated_list.setAdapter(mAdapter);
        // With shopId 0 nothing loads at start and the list stays empty until a pull.
        if (AppConfig.loginUser.shopId != 0) {
            isRefresh = true;
            refresh();
        }
    }

    protected void initListView() {
        treated_list = findViewById(R.id.treated_list);
    }

    protected void startRefresh() {
        // isRefresh must not change between start and stop, or the wrong indicator is ended.
        if (isRefresh) {
            treated_list.onRefreshStart();
        } else {
            treated_list.onLoadMoreStart();
        }
    }

    protected void stopRefresh() {
        if (isRefresh) {
            treated_list.onRefreshComplete();
        } else {
            treated_list.onLoadMoreComplete();
        }
    }

    /**
     * 获取订单列表
     */
    Callback<ShopAppointmentOrderDao> mGetTreatedList = new Callback<ShopAppointmentOrderDao>() {

        @Override
        public void success(ShopAppointmentOrderDao shopAppointmentOrderDao, Response response) {
            // On a non-OK reply the shown list stays as it was and only the error is reported.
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
            // Runs after any reply, including one with no data, so the indicator never keeps
            // spinning.
            stopRefresh();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            hideAllDialog();
            showError();
            stopRefresh();
        }
    };

    protected int pagesize = 10;


    /**
     * 是否消费
     */
    public void confirmConsumed(int appointmentId) {
        appointmentOrderId = appointmentId;
        // Only the positive button sends the update; the negative button just closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("用户是否已消费？").setPositiveButton("已完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends status 2 with an empty string, 0 and 0.0 as the remaining arguments for
                // this order.
                ServiceProvider.getInstance().doUpdateOrder(AppConfig.MOBILE_TYPE, appointmentOrderId, 2, "", 0, 0.0, mGetBack);
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 消费
     */
    Callback<BaseDao> mGetBack = new Callback<BaseDao>() {

        @Override
        public void success(BaseDao baseDao, Response response) {
            if (baseDao.IsOK()) {
                // Listeners such as UntreatedOrderActivity reload their lists on this event.
                EventBus.getDefault().post(new UpdateOrderEvent(1, ""));
                ToastUtils.show(TreatedOrderActivity.this, "消费成功!", Toast.LENGTH_SHORT);
                // Reloads with the current page and isRefresh values, not a forced first page.
                refresh();
            } else {
                showError();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            showError();
        }
    };
}
