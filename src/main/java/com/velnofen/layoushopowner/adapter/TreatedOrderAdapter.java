/*
 * Lists appointment orders in rows of R.layout.treated_order_item with customer, beautician, shop,
 * date and service-item fields. For appointmentState 1, a row also gets a deposit line and a
 * clickable card_status area. Tapping that area calls confirmConsumed on the hosting
 * TreatedOrderActivity with the row's appointmentOrderId. Data comes in through setList, and rows
 * are recycled through a ViewHolder in the row tag. The _holder field is reassigned on each bind
 * and read by the listener.
 */
package com.velnofen.layoushopowner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qmz.tools.utils.ListUtils;
import cn.qmz.tools.view.image.CircleImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.ui.TreatedOrderActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

public class TreatedOrderAdapter extends BaseAdapter {

	/**
	 * Must be a TreatedOrderActivity, since the click listener casts it to call confirmConsumed.
	 */
	Context context;
	private LayoutInflater inflater;
	private List<ShopAppointmentOrderItem> list;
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
		@ViewInject(R.id.beauty)
		TextView beauty;
		@ViewInject(R.id.phone)
		TextView phone;
		@ViewInject(R.id.store)
		TextView store;
		@ViewInject(R.id.time_day)
		TextView time_day;
		@ViewInject(R.id.time_hour)
		TextView time_hour;
		@ViewInject(R.id.item)
		TextView item;
		@ViewInject(R.id.cancle_reason)
		RelativeLayout cancle_reason;
		@ViewInject(R.id.cancle_reason_contant)
		TextView cancle_reason_contant;
		@ViewInject(R.id.no)
		TextView no;
		@ViewInject(R.id.yes)
		RelativeLayout yes;
		@ViewInject(R.id.money)
		TextView money;
		@ViewInject(R.id.card_status)
		LinearLayout card_status;
	}

	public TreatedOrderAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private boolean isEmpty(List<ShopAppointmentOrderItem> list) {
		return ListUtils.isEmpty(list);
	}

	public List<ShopAppointmentOrderItem> getList() {
		return list;
	}

	public void setList(List<ShopAppointmentOrderItem> lists) {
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
		// The id is the position, so it does not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its holder stored in the tag only when there is no view to
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.treated_order_item, null);
			_holder = new ViewHolder();
			ViewUtils.inject(_holder, convertView);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		final ShopAppointmentOrderItem item = list.get(position);

		if (item != null) {

			_holder.name.setText(item.userName);

			if (1 == item.userSex) {
				_holder.sex.setText("女");
			} else {
				_holder.sex.setText("男");
			}

			if (!"".equals(item.beauticianName)) {
				_holder.beauty.setText(item.beauticianName);
			} else {
				_holder.beauty.setText("");
			}

			_holder.phone.setText(item.userMobile);

			_holder.store.setText(item.shopName);
			_holder.time_day.setText(item.appointmentDate);
			_holder.time_hour.setText("");

			// Appending an empty string makes the level text, so setText does not treat it as a
			// resource id.
			_holder.user_lv.setText(item.userLevel + "");

			// Joins item names with newlines and no trailing newline; names A and B give A\nB, and
			// an empty list gives an empty string.
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < item.orderItemList.size(); i++) {
				if (i == item.orderItemList.size() - 1) {
					sbf.append(item.orderItemList.get(i).item_name);
				} else {
					sbf.append(item.orderItemList.get(i).item_name + "\n");
				}
			}
			_holder.item.setText(sbf.toString());

			// Only state 1 sets the yes area, the deposit text, the no mark, the reason area and
			// the listener. For other states these views keep what the layout or a recycled row
			// had.
			if (1 == item.appointmentState) {
				_holder.yes.setVisibility(View.VISIBLE);

				// payStaut 0 selects the awaiting-deposit wording and any other value the received
				// wording; a payAmount of 50 gives a line ending in 50元.
				if (item.payStaut == 0) {
					_holder.money.setText("待支付定金" + item.payAmount + "元");
				} else {
					_holder.money.setText("已收到定金" + item.payAmount + "元");
				}
				_holder.no.setVisibility(View.GONE);
				_holder.cancle_reason.setVisibility(View.GONE);

				// A new listener is created on each bind, carrying this row's position and
				// replacing the one a recycled row held.
				_holder.card_status.setOnClickListener(new ButtonListener(position));
			}

			DrawableUtils.displayFromUrl(item.headImg, _holder.order_head);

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
			// stored position decides which order is confirmed.
			if (vid == _holder.card_status.getId()) {
				((TreatedOrderActivity) context).confirmConsumed(list.get(position).appointmentOrderId);
			}
		}

	}

}
