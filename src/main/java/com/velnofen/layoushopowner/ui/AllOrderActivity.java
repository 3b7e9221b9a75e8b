/*
 * Shows the shop's appointment orders in a pull-to-refresh list that loads more pages. A pull sets
 * isRefresh and resets page to 1, while load-more clears isRefresh and increments page. Both then
 * call refresh, which starts the matching indicator and asks for that page of orders with type 0.
 * mGetAllList then replaces or appends the results in mList. A successful UpdateOrderEvent from
 * the EventBus does the same reset and reload as a pull. isRefresh and page are inherited state
 * that the callback reads to choose between replacing and appending, and to decide which indicator
 * to stop.
 */
package com.velnofen.layoushopowner.ui;

import cn.qmz.tools.view.listview.PullRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.AllOrderAdapter;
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

public class AllOrderActivity extends ActivityBase {

	@ViewInject(R.id.all_list)
	PullRefreshListView all_list;

	
	private List<ShopAppointmentOrderItem> mList = null;
	private AllOrderAdapter mAdapter = null;

	@Override
	public void setOnHeaderClick() {
		
		mHeader.initTitleBar("全部订单");
	}

	
	@Override
	public void refresh() {
		
		this.startRefresh();
		// Type 0 is the only order type this screen asks for. The page number comes from the
		// inherited counter, which each caller sets before calling here.
		ServiceProvider.getInstance().doShopAppointmentOrder(AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId, page, 0, mGetAllList);
	}
	
	/**
	 * EventBus calls this on the main thread for each UpdateOrderEvent posted while the activity
	 * is registered. A failed result leaves the list as it is.
	 */
	public void onEventMainThread(UpdateOrderEvent event) {
		
		if (event.IsOK()) {
			
			this.isRefresh = true;
			this.page = 1;
			refresh();
		}
	}
	
Callback<ShopAppointmentOrderDao> mGetAllList = new Callback<ShopAppointmentOrderDao>() {

		@Override
		public void failure(RetrofitError error) {

			hideAllDialog();
			showError();
			// A failed load-more leaves the page where it was, so the next one asks for it again.
			if (!isRefresh) {
				page--;
			}
			stopRefresh();
		}

		@Override
		public void success(ShopAppointmentOrderDao dao, Response response) {

			if (dao.IsOK()) {
				
				ShopAppointmentOrderDataDao data = dao.data;
				if (data != null) {
					
					List<ShopAppointmentOrderItem> list = data.orderList;
					// Only a refresh clears the list, also with an empty page. Load-more appends,
					// so page 3 lands after pages 1 and 2; an empty or missing page leaves the list
					// as it is and the page where it was.
					if (isRefresh) {
						
						mList.clear();
					}
					if (list != null && list.size() > 0) {
						
						mList.addAll(list);
					} else if (!isRefresh) {
						
						page--;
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
	};

	@Override
	public void initLayout() {

		setContentView(R.layout.all_order);
		// Pairs with unregister in onDestroy, so the bus stops holding this activity once it is
		// destroyed.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	
	@Override
	public void initListener() {

		all_list.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				isRefresh = true;
				page = 1;
				refresh();
			}
		});

		all_list.setOnLoadMoreListener(new PullRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				isRefresh = false;
				page++;
				refresh();
			}
		});
	}

	@Override
	public void initDisplay() {

		this.initListView();
		mList = new ArrayList<ShopAppointmentOrderItem>();
		mAdapter = new AllOrderAdapter(getThis());
		all_list.setAdapter(mAdapter);
		
		// A shopId of 0 skips the first load, and the list stays empty until the user pulls to
		// refresh.
		if (AppConfig.loginUser.shopId != 0) {
		 
			this.isRefresh = true;
			refresh();
		}
	}
	
	/**
	 * 初始化ListView相关
	 */
	protected void initListView() {
		
		// Looks the list view up in the current layout, so setContentView in initLayout must
		// already have run.
		all_list = findViewById(R.id.all_list);
	}
	

	protected int pagesize = 10;
	
	protected void startRefresh() {
		
		if (isRefresh) {
			
			all_list.onRefreshStart();
		
		} else {
			
			all_list.onLoadMoreStart();
		}
	}

	/**
	 * Reads the same isRefresh value as startRefresh, so it completes the indicator that
	 * startRefresh began.
	 */
	protected void stopRefresh() {
		
		if (isRefresh) {
			
			all_list.onRefreshComplete();
		
		} else {
			
			all_list.onLoadMoreComplete();
		}
	}

}
