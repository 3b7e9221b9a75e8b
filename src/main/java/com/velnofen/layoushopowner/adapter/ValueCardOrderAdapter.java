/*
 * Lists value-card sale records in rows of R.layout.value_card_order_item. Each row shows the
 * buyer from userInfo, the shop name from the global AppConfig.shopInfo, face value, sale price,
 * order code, validity span and a claimed or unclaimed mark. Rows whose status is not 1 get a
 * clickable card_status area that calls confirmCollected on the hosting ValueCardOrderActivity
 * with the row's saleId. Rows are recycled through a ViewHolder in the tag, and _holder is
 * reassigned on each bind and read by the listener.
 */
package com.velnofen.layoushopowner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qmz.tools.utils.ListUtils;
import cn.qmz.tools.view.image.CircleImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.data.item.ValueCardDao;
import com.velnofen.layoushopowner.ui.ValueCardOrderActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

public class ValueCardOrderAdapter extends BaseAdapter {

	/**
	 * Must be a ValueCardOrderActivity for the click listener's cast to succeed.
	 */
	Context context;
	private LayoutInflater inflater;
	private List<ValueCardDao> list;
	ViewHolder _holder;

	static class ViewHolder {

		@ViewInject(R.id.order_head)
		CircleImageView order_head;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.sex)
		TextView sex;
		@ViewInject(R.id.user_lv)
		TextView user_lv;
		@ViewInject(R.id.store_local)
		TextView store_local;
		@ViewInject(R.id.phone)
		TextView phone;
		@ViewInject(R.id.card_max)
		TextView card_max;
		@ViewInject(R.id.card_value)
		TextView card_value;
		@ViewInject(R.id.order_id)
		TextView order_id;
		@ViewInject(R.id.no_get)
		TextView no_get;
		@ViewInject(R.id.has_get)
		TextView has_get;
		@ViewInject(R.id.value_time)
		TextView value_time;
		@ViewInject(R.id.card_status)
		RelativeLayout card_status;
	}

	public ValueCardOrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private boolean isEmpty(List<ValueCardDao> list) {
		return ListUtils.isEmpty(list);
	}

	public List<ValueCardDao> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; notifyDataSetChanged must follow for the rows to show the new
	 * records.
	 */
	public void setList(List<ValueCardDao> lists) {
		list = lists;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(list);
	}

	@Override
	public Object getItem(int position) {
		return isEmpty(list) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its holder stored in the tag only when there is no view to
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.value_card_order_item, null);
			_holder = new ViewHolder();
			ViewUtils.inject(_holder, convertView);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		// Each item needs non-null userInfo and cardValue, since their fields are read here
		// without checks.
		final ValueCardDao item = list.get(position);

		if (item != null) {

			_holder.name.setText(item.userInfo.nickname);

			// sex 1 gives the female label; any other value gives the male one.
			if (1 == item.userInfo.sex) {
				_holder.sex.setText("女");
			} else {
				_holder.sex.setText("男");
			}

			// Every row shows the same shop name, read from AppConfig.shopInfo, which must be set
			// before the list is bound.
			_holder.store_local.setText(AppConfig.shopInfo.shopName);

			_holder.phone.setText(item.userInfo.mobile);

			_holder.user_lv.setText(item.userInfo.userLevel);

			// A face value of 100 gives 面值:100元; the sale price gets only the 元 suffix.
			_holder.card_max.setText("面值:" + item.cardValue.cardPrice + "元");
			_holder.card_value.setText(item.salePrice + "元");

			// Appending an empty string turns the order code into text for setText.
			_holder.order_id.setText(item.orderCode + "");

			/**
			 * 	时间
			 */
			_holder.value_time.setText(item.cardValue.validityBegin + "/" + item.cardValue.validityEnd);

			DrawableUtils.displayFromUrl(item.userInfo.headImg, _holder.order_head);

			// Status 1 shows the claimed mark and drops a recycled row's listener. Any other status
			// shows the unclaimed mark and makes the area clickable.
			if (1 == item.status) {
				_holder.has_get.setVisibility(View.VISIBLE);
				_holder.no_get.setVisibility(View.GONE);
				_holder.card_status.setOnClickListener(null);
			} else {
				_holder.has_get.setVisibility(View.GONE);
				_holder.no_get.setVisibility(View.VISIBLE);

				_holder.card_status.setOnClickListener(new ButtonListener(position));
			}

		}

		return convertView;
	}

	class ButtonListener implements View.OnClickListener {

		private int position;

		ButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();

			// card_status has the same id in every row, so a tap on any row's area passes, and the
			// stored position picks the saleId sent to the activity.
			if (vid == _holder.card_status.getId()) {
				((ValueCardOrderActivity) context).confirmCollected(list.get(position).saleId);
			}
		}

	}

}
