/*
 * Binds a list of BeauticianInfoDao records to rows of R.layout.beautician_item, showing each name
 * and head image. Tapping a row's view1 area opens BeauticianInfoActivity with that row's
 * shopBeauticianId. The list is handed in through setList and read by getCount, getView and the
 * click listener. getView recycles rows by keeping a ViewHolder in each row's tag, and every bind
 * reassigns the shared _holder field.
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
import cn.qmz.tools.utils.StringUtils;
import cn.qmz.tools.view.image.CircleImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.dao.data.item.BeauticianInfoDao;
import com.velnofen.layoushopowner.ui.BeauticianInfoActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

public class BeauticianAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	private List<BeauticianInfoDao> list;
	/**
	 * Holder of the row bound most recently; getView rewrites it on every call and the click
	 * listener reads view ids from it.
	 */
	ViewHolder _holder;

	static class ViewHolder {

		@ViewInject(R.id.view1)
		RelativeLayout view1;
		@ViewInject(R.id.beautician_head)
		CircleImageView beautician_head;
		@ViewInject(R.id.beautician_name)
		TextView beautician_name;
	}

	public BeauticianAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private boolean isEmpty(List<BeauticianInfoDao> list) {
		return ListUtils.isEmpty(list);
	}

	public List<BeauticianInfoDao> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; the ListView shows the new data after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setList(List<BeauticianInfoDao> lists) {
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
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// injected holder stored in the tag; a reused row gets its holder back from the tag
		// instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.beautician_item, null);
			_holder = new ViewHolder();
			ViewUtils.inject(_holder, convertView);

			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}

		final BeauticianInfoDao item = list.get(position);

		if (item != null) {

			_holder.beautician_name.setText(item.beauticianName);

			// With no image URL the default head drawable is set, which also replaces an image
			// left behind by a recycled row.
			if (StringUtils.isEmpty(item.beauticianImg)) {
				_holder.beautician_head.setImageResource(R.mipmap.default_userhead);
			} else {
				DrawableUtils.displayFromUrl(item.beauticianImg, _holder.beautician_head);
			}
			_holder.view1.setOnClickListener(new ClickListener(position));

		}

		return convertView;
	}

	class ClickListener implements View.OnClickListener {

		private int position;

		ClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {

			int vid = v.getId();

			// Every row comes from the same layout, so view1 has the same id in each and this
			// check passes for a tap on any row's view1; the stored position picks the record.
			if (vid == _holder.view1.getId()) {
				Intent it_view1 = new Intent(context, BeauticianInfoActivity.class);
				it_view1.putExtra("shopBeauticianId", list.get(position).shopBeauticianId);
				context.startActivity(it_view1);
			}

		}

	}

}
