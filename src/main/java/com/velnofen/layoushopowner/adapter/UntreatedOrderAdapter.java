/*
 * Lists pending appointment orders in rows of R.layout.untreated_order_item, filling in customer,
 * beautician, shop, date, service-item and head-image fields. Each row gets two buttons. The
 * order_ok area opens OrderEnsureActivity and the order_no area opens OrderCancleReasonActivity,
 * each receiving the row's appointmentOrderId under the extra key appointmentOrderId. Rows are
 * recycled through a ViewHolder in the tag. The listeners keep the row position and look the order
 * up in the list when tapped.
 */
package com.velnofen.layoushopowner.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.ui.OrderCancleReasonActivity;
import com.velnofen.layoushopowner.ui.OrderEnsureActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

public class UntreatedOrderAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private List<ShopAppointmentOrderItem> list;
	/**
	 * Holder of the row bound most recently; getView reassigns it and both listeners read view ids
	 * from it.
	 */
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
		@ViewInject(R.id.order_ok)
		RelativeLayout order_ok;
		@ViewInject(R.id.order_no)
		RelativeLayout order_no;
	}

	public UntreatedOrderAdapter(Context context) {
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
		// Replaces the reference only; call notifyDataSetChanged afterwards so the rows and their
		// stored positions match the new list.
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
		// A fresh row is inflated and its holder stored in the tag only when no view is offered
		// for reuse; otherwise the tag's holder is taken back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.untreated_order_item, null);
			_holder = new ViewHolder();
			ViewUtils.inject(_holder, convertView);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		final ShopAppointmentOrderItem item = list.get(position);

		if (item != null) {

			_holder.name.setText(item.userName);

			// userSex 1 gives the female label; any other value gives the male one.
			if (1 == item.userSex) {
				_holder.sex.setText("女");
			} else {
				_holder.sex.setText("男");
			}

			// An empty beautician name blanks the field.
			if (!"".equals(item.beauticianName)) {
				_holder.beauty.setText(item.beauticianName);
			} else {
				_holder.beauty.setText("");
			}

			_holder.phone.setText(item.userMobile);

			_holder.store.setText(item.shopName);
			_holder.time_day.setText(item.appointmentDate);
			// The hour field is cleared; only appointmentDate is shown.
			_holder.time_hour.setText("");

			// Appending an empty string makes the level text, so setText does not read it as a
			// resource id.
			_holder.user_lv.setText(item.userLevel + "");

			// Joins item names with a newline between them: names A, B, C give A\nB\nC, and no
			// items give an empty string.
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < item.orderItemList.size(); i++) {
				if (i == item.orderItemList.size() - 1) {
					sbf.append(item.orderItemList.get(i).item_name);
				} else {
					sbf.append(item.orderItemList.get(i).item_name + "\n");
				}
			}
			_holder.item.setText(sbf.toString());

			DrawableUtils.displayFromUrl(item.headImg, _holder.order_head);

			// Both listeners are replaced on every bind, so a recycled row opens the screens for
			// its current position.
			_holder.order_ok.setOnClickListener(new OkButtonListener(position));
			_holder.order_no.setOnClickListener(new NoButtonListener(position));

		}

		return convertView;
	}

	/**
	 * Opens the confirmation screen; the order is read from list at tap time, not when the row was
	 * bound.
	 */
	class OkButtonListener implements View.OnClickListener {

		private int position;

		OkButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();

			// order_ok has the same id in every row, so this passes for any row's button, and
			// position picks the order.
			if (vid == _holder.order_ok.getId()) {
				Intent it_order_ok = new Intent(context, OrderEnsureActivity.class);
				it_order_ok.putExtra("appointmentOrderId", list.get(position).appointmentOrderId);
				context.startActivity(it_order_ok);
			}
		}

	}

	/**
	 * Opens the cancel-reason screen in the same way, under the same extra key, with the order
	 * read from list when tapped.
	 */
	class NoButtonListener implements View.OnClickListener {

		private int position;

		NoButtonListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();

			if (vid == _holder.order_no.getId()) {
				Intent it_order_no = new Intent(context, OrderCancleReasonActivity.class);
				it_order_no.putExtra("appointmentOrderId", list.get(position).appointmentOrderId);
				context.startActivity(it_order_no);
			}
		}

	}

}
