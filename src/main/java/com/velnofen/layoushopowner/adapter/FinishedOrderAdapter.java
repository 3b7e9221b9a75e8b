/*
 * Shows appointment orders in rows of R.layout.finished_order_item, filling in customer name, sex,
 * level, beautician, phone, shop, date, a newline-joined list of service items and the head image.
 * A status block is chosen by appointmentState. States 2 and 3 show the no or cancel mark with a
 * refusal or cancellation reason, and state 4 shows the ok mark with the reason area hidden. The
 * list comes from setList, and rows are recycled through a ViewHolder kept in each row's tag. Rows
 * here have no click handling.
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
import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.view.image.CircleImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

public class FinishedOrderAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private List<ShopAppointmentOrderItem> list;
	/**
	 * Holder of the row being bound; reassigned on each getView call.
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
		@ViewInject(R.id.cancle_reason)
		RelativeLayout cancle_reason;
		@ViewInject(R.id.cancle_reason_contant)
		TextView cancle_reason_contant;
		@ViewInject(R.id.cancle)
		TextView cancle;
		@ViewInject(R.id.no)
		TextView no;
		@ViewInject(R.id.ok)
		TextView ok;
		@ViewInject(R.id.reason_text)
		TextView reason_text;
	}

	public FinishedOrderAdapter(Context context) {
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
		// Returns null when the list is empty; otherwise the position must be below getCount.
		return isEmpty(list) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means a fresh row is inflated and its holder stored in the tag;
		// otherwise the holder is taken back from the reused row's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.finished_order_item, null);
			_holder = new ViewHolder();
			ViewUtils.inject(_holder, convertView);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		final ShopAppointmentOrderItem item = list.get(position);

		if (item != null) {

			_holder.name.setText(item.userName);

			// userSex 1 gives the female label; any other value, 0 included, gives the male one.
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
			// The hour field is cleared on every bind, so only appointmentDate is shown.
			_holder.time_hour.setText("");

			// Appending an empty string turns the level into text, so setText takes it as a
			// CharSequence and not as a resource id.
			_holder.user_lv.setText(item.userLevel + "");

			// Joins item names with a newline between them and none after the last: names A, B, C
			// give A\nB\nC, and an empty list gives an empty string.
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < item.orderItemList.size(); i++) {
				if (i == item.orderItemList.size() - 1) {
					sbf.append(item.orderItemList.get(i).item_name);
				} else {
					sbf.append(item.orderItemList.get(i).item_name + "\n");
				}
			}
			_holder.item.setText(sbf.toString());

			// Exactly one of the no, cancel and ok marks is made visible for states 2, 3 and 4.
			// Any other state changes none of these views, so they keep what the recycled row last
			// showed.
			if (2 == item.appointmentState) {
				_holder.no.setVisibility(View.VISIBLE);
				_holder.cancle.setVisibility(View.GONE);
				_holder.ok.setVisibility(View.GONE);

				_holder.reason_text.setText("拒绝理由：");
				_holder.cancle_reason.setVisibility(View.VISIBLE);

				// The reason text is blanked when the server sent none.
				if (!StringUtils.isEmpty(item.refuseReason)) {
					_holder.cancle_reason_contant.setText(item.refuseReason);
				} else {
					_holder.cancle_reason_contant.setText("");
				}

			} else if (3 == item.appointmentState) {
				// State 3 uses the same reason area as state 2, but with the cancellation label
				// and cancelReason.
				_holder.no.setVisibility(View.GONE);
				_holder.cancle.setVisibility(View.VISIBLE);
				_holder.ok.setVisibility(View.GONE);

				_holder.reason_text.setText("取消理由：");
				_holder.cancle_reason.setVisibility(View.VISIBLE);

				if (!StringUtils.isEmpty(item.cancelReason)) {
					_holder.cancle_reason_contant.setText(item.cancelReason);
				} else {
					_holder.cancle_reason_contant.setText("");
				}
			} else if (4 == item.appointmentState) {
				// State 4 shows only the ok mark and hides the reason area altogether.
				_holder.no.setVisibility(View.GONE);
				_holder.cancle.setVisibility(View.GONE);
				_holder.ok.setVisibility(View.VISIBLE);

				_holder.cancle_reason.setVisibility(View.GONE);
			}

			// The head image is loaded from headImg for every state.
			DrawableUtils.displayFromUrl(item.headImg, _holder.order_head);

		}

		return convertView;
	}
}
