/*
 * Binds a list of ShopServiceDao items to rows of the project_item layout. Each row shows the
 * item's name, its price with 元 appended and its first image, or a default picture when there is
 * none. Tapping a row opens ProjectInfoActivity with the whole item in the "shopServiceItem"
 * extra. setList only swaps the reference, so the caller must notify the adapter to redraw. Rows
 * are recycled through a ViewHolder kept in each view's tag.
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
import cn.qmz.tools.view.image.RoundedImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.dao.data.item.ShopServiceDao;
import com.velnofen.layoushopowner.ui.ProjectInfoActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

/**
 * List adapter for service items. Tapping a row opens ProjectInfoActivity for that item.
 */
public class ProjectAdapter extends BaseAdapter {

	/**
	 * Kept so the click listeners made in getView can start the detail screen.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Shared with the caller by reference: setList stores the list it is given, it does not take a
	 * copy.
	 */
	private List<ShopServiceDao> list;

	static class ViewHolder {

		@ViewInject(R.id.view1)
		RelativeLayout view1;
		@ViewInject(R.id.project_photo)
		RoundedImageView project_photo;
		@ViewInject(R.id.name)
		TextView name;
		@ViewInject(R.id.price)
		TextView price;
	}

	public ProjectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ShopServiceDao> lists) {
		list = lists;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(list);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.isEmpty(list) ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled row, inflate one and inject its holder once. Otherwise reuse the holder
		// from the tag. A reused row still shows the old item, so every field below must be set
		// again for each position, which is why the picture is set on both branches.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.project_item, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener captures it; a new listener is attached on every bind, so a
		// recycled row opens the item it now shows.
		final ShopServiceDao item = list.get(position);
		holder.name.setText(item.itemName);
		// For example, an itemPrice of 128 shows as "128元".
		holder.price.setText(item.itemPrice + "元");
		if (ListUtils.isEmpty(item.sShopItemImgs)) {
			holder.project_photo.setImageResource(R.mipmap.default_photo_img);
		} else {
			DrawableUtils.displayFromUrl(item.sShopItemImgs.get(0).imgPath, holder.project_photo);
		}
		holder.view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it_view1 = new Intent(context, ProjectInfoActivity.class);
				// The item travels whole in the intent, so ShopServiceDao must be one of the types
				// putExtra accepts, such as Serializable or Parcelable.
				it_view1.putExtra("shopServiceItem", item);
				context.startActivity(it_view1);
			}
		});
		return convertView;
	}
}
