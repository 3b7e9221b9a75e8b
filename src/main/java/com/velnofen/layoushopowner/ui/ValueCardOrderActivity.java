/*
 * Shows the shop's stored-value card orders in a list and lets staff mark a sale as collected.
 * initDisplay builds the adapter and, when the logged-in user has a nonzero shopId, calls refresh,
 * which shows a loading indicator and requests the shop's cards with mGetValueCardList as
 * callback. confirmCollected stores the sale id in a field and, on confirmation, sends a status
 * update whose callback mGetBack shows a toast and calls refresh to reload the list.
 */
package com.velnofen.layoushopowner.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.qmz.tools.utils.ToastUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.adapter.ValueCardOrderAdapter;
import com.velnofen.layoushopowner.base.ActivityBase;
import com.velnofen.layoushopowner.base.BaseDao;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.UserValueCardDao;
import com.velnofen.layoushopowner.dao.data.UserValueCardDataDao;
import com.velnofen.layoushopowner.dao.data.item.ValueCardDao;
import com.velnofen.layoushopowner.service.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ValueCardOrderActivity extends ActivityBase implements
		View.OnClickListener {
	/**
	 * Holds the id passed to the latest confirmCollected call; the dialog's click handler reads
	 * this field, so a later call replaces the id that an already open dialog will send.
	 */
	private int saleId;
	@ViewInject(R.id.value_card_list)
	ListView value_card_list;
	private List<ValueCardDao> mList = null;
	private ValueCardOrderAdapter mAdapter = null;

	@Override
	public void setOnHeaderClick() {
		mHeader.initTitleBar("储值卡订单");
	}

	@Override
	public void refresh() {
		hideAllDialog();
		showLoading();
		ServiceProvider.getInstance().doUserValueCardByShop(
				AppConfig.MOBILE_TYPE, AppConfig.loginUser.shopId,
				mGetValueCardList);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.value_card_order);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initDisplay() {
		mList = new ArrayList<ValueCardDao>();
		mAdapter = new ValueCardOrderAdapter(getThis());
		value_card_list.setAdapter(mAdapter);
		// With shopId 0 no request is made and the list stays empty.
		if (AppConfig.loginUser.shopId != 0)
			refresh();
	}

	@Override
	public void onClick(View v) {

	}

	Callback<UserValueCardDao> mGetValueCardList = new Callback<UserValueCardDao>() {

		@Override
		public void failure(RetrofitError e) {
			hideAllDialog();
			showError();
		}

		@Override
		public void success(UserValueCardDao dao, Response response) {
			if (dao.IsOK()) {
				UserValueCardDataDao data = dao.data;
				if (data != null) {
					mList = data.valueCardList;
					// A null or empty card list leaves the adapter's previous rows in place rather
					// than clearing them.
					if (mList != null && mList.size() > 0) {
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

	// Asks whether the user has collected the card, then marks the sale as collected.
	public void confirmCollected(int saleId) {
		this.saleId = saleId;
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("用户是否已领取？")
				.setPositiveButton("已领取",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ServiceProvider
										.getInstance()
										.doUpdateValueCardStatus(
												AppConfig.MOBILE_TYPE,
												ValueCardOrderActivity.this.saleId,
												1, mGetBack);
							}
						}).setNegativeButton("取消", null).show();

	}

	Callback<BaseDao> mGetBack = new Callback<BaseDao>() {

		@Override
		public void failure(RetrofitError error) {
			// Unlike the list failure path, no dialog is hidden here, since confirmCollected shows
			// no loading indicator for the update.
			showError();
		}

		@Override
		public void success(BaseDao dao, Response response) {
			if (dao.IsOK()) {
				ToastUtils.show(ValueCardOrderActivity.this, "领取成功!",
						Toast.LENGTH_SHORT);
				// Reloading fetches the updated statuses from the server after a successful
				// update.
				refresh();
			} else {
				showError();
			}
		}
	};
}
