/*
 * Lists the service items of the logged-in user's shop and reloads that list whenever a successful
 * UpdateServerEvent arrives. initDisplay attaches an empty ProjectAdapter and, if a shop id is
 * set, calls refresh, which asks ServiceProvider for the list; mGetProjectList then hands the
 * returned list to the adapter. The activity is registered on the default EventBus from initLayout
 * until onDestroy, so events posted by the add, edit and detail screens reach it for that whole
 * span. The header's right button opens ProjectInfoAddActivity.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.widget.ListView;

import cn.qmz.tools.view.header.view.HeaderLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.ProjectAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.ShopServiceListDao;
import com.velnofen.layoushopowner.dao.data.ShopServiceListDataDao;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;
import com.velnofen.layoushopowner.event.UpdateServerEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 服务项目界面。<br/>
 * 继承自ActivityBase。
 */
public class ProjectActivity extends ActivityBase {

	@ViewInject(R.id.project_list)
	ListView project_list;

	/**
	 * Replaced wholesale by the server's list on each successful load, never appended to.
	 */
	private List<ShopServiceDao> mList = null;
	private ProjectAdapter mAdapter = null;
	
	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBarForRight("服务项目", R.mipmap.add, new HeaderLayout.onRightClickListener() {
			@Override
			public void onClick() {
				Intent it_add = new Intent(ProjectActivity.this,ProjectInfoAddActivity.class);
        		startActivity(it_add);
			}
		});	
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.project);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initDisplay() {
		mList = new ArrayList<ShopServiceDao>();
		mAdapter = new ProjectAdapter(getThis());
		project_list.setAdapter(mAdapter);
		
		// With a shop id of 0 no request is made and the adapter stays empty.
		if (AppConfig.loginUser.shopId!=0) {
			refresh();
		}
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void refresh() {
		// Any open dialog is closed before the loading indicator is shown.
		hideAllDialog();
		showLoading();
		// 调取获取服务项目列表接口
		ServiceProvider.getInstance().doShopServiceList(AppConfig.MOBILE_TYPE,AppConfig.loginUser.shopId, mGetProjectList);
	}

	/** 获取服务项目列表回调事件 */
	Callback<ShopServiceListDao> mGetProjectList = new Callback<ShopServiceListDao>() {
		public void success(ShopServiceListDao dao, Response response) {
			if (dao.IsOK()) {
				ShopServiceListDataDao data = dao.data;
				if (data!=null) {
					mList = data.shopServiceList;
					// Only a non-null list reaches the adapter; a reply without data or list keeps
					// the rows already shown, but the loading indicator is still cleared below.
					if (mList!=null) {
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
					}
				}
				hideLoading();
			}else{
				hideAllDialog();
				showError();
			}
		};
		public void failure(RetrofitError error) {
			hideAllDialog();
			showError();
		};
	};
	
	/**
	 * 刷新事件
	 * 
	 * @param event
	 *            数据
	 */
	public void onEventMainThread(UpdateServerEvent event) {
		// Any successful event triggers a full reload, including those posted by screens that are
		// closing.
		if (event.IsOK()) {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
