/*
 * Lists the logged-in shop's beauticians fetched by doBeauticianInfoList, and the header's add
 * button opens BeauticianInfoAddActivity. The activity registers with the default EventBus in
 * initLayout and unregisters in onDestroy, and each UpdateBeautyEvent whose IsOK is true reloads
 * the list through refresh.
 */
package com.velnofen.layoushopowner.ui;

import android.content.Intent;
import android.widget.ListView;

import cn.qmz.tools.view.header.view.HeaderLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.BeauticianAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.BeauticianInfoListDao;
import com.velnofen.layoushopowner.dao.data.BeauticianInfoListDataDao;
import com.velnofen.layoushopowner.dao.data.item.BeauticianInfoDao;
import com.velnofen.layoushopowner.event.UpdateBeautyEvent;
import com.velnofen.layoushopowner.service.ServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** 
 * ClassName: BeauticianActivity 
 * Description:{美容师列表}
 */
public class BeauticianActivity extends ActivityBase{

    @ViewInject(R.id.beautician_list)
    ListView beautician_list;
    
    private List<BeauticianInfoDao> mList = null;
    private BeauticianAdapter mAdapter = null;
    
	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBarForRight("美容师",R.mipmap.add,
				new HeaderLayout.onRightClickListener() {
					
					@Override
					public void onClick() {
						Intent it_add = new Intent(BeauticianActivity.this,BeauticianInfoAddActivity.class);
						startActivity(it_add);
					}
				});
		
	}

	@Override
	public void refresh() {
		hideAllDialog();
		showLoading();
		// The loading state set here is cleared in mGetBeauticianList: hideLoading on an OK
		// response, hideAllDialog and showError otherwise.
		ServiceProvider.getInstance().doBeauticianInfoList(AppConfig.MOBILE_TYPE,AppConfig.loginUser.shopId,mGetBeauticianList);
	}
	
    Callback<BeauticianInfoListDao> mGetBeauticianList = new Callback<BeauticianInfoListDao>(){

        @Override
        public void failure(RetrofitError error) {
            hideAllDialog();
            showError();
        }

        @Override
        public void success(BeauticianInfoListDao dao,
                Response response) {
        	if (dao.IsOK()) {
				BeauticianInfoListDataDao data = dao.data;
				// A null data or beauticianList leaves the adapter's previous rows in place, but
				// loading is still hidden.
				if(data != null){
					mList = data.beauticianList;
					if(mList != null){
						mAdapter.setList(mList);
						mAdapter.notifyDataSetChanged();
					}
					
				}
				hideLoading();
			} else {
				hideAllDialog();
				showError();
			}
        }
        
    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * greenrobot EventBus calls this on the main thread because of the onEventMainThread name, so
	 * refresh may touch the views.
	 */
	public void onEventMainThread(UpdateBeautyEvent event) {
		if (event.IsOK()) {
			refresh();//刷新美容师列表
		}
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.beautician);
		// This registration pairs with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initDisplay() {
        // The adapter starts empty, and rows appear only after a nonzero shopId triggers refresh
        // and the request succeeds.
        mList = new ArrayList<BeauticianInfoDao>();
        mAdapter = new BeauticianAdapter(getThis());
        beautician_list.setAdapter(mAdapter);
      //如果未登录，则不刷新
        if(AppConfig.loginUser.shopId != 0){
            refresh();
        }
		
	}

}
