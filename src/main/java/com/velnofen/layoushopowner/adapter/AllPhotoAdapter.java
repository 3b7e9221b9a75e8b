package com.velnofen.layoushopowner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.qmz.tools.utils.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velnofen.layoushopowner.R;
import com.velnofen.layoushopowner.dao.data.item.BeauticianImgDao;
import com.velnofen.layoushopowner.ui.AllPhotoActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

/**
 * Shows beautician photos two per row: row p holds list entries 2p and 2p+1. An entry with imgPath
 * "add" and both ids 0 is drawn as the add tile, not as a photo.
 */
public class AllPhotoAdapter extends BaseAdapter {

    private List<BeauticianImgDao> list;
    private LayoutInflater inflater;
    Context context;

    public AllPhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private boolean isEmpty(List<BeauticianImgDao> plist) {
        return ListUtils.isEmpty(plist);
    }

    public List<BeauticianImgDao> getList() {
        return list;
    }

    public void setList(List<BeauticianImgDao> plist) {
        this.list = plist;
    }

    @Override
    public int getCount() {
        // Rows round up: 5 entries give 3 rows, 4 give 2.
        return (ListUtils.getSize(this.list) + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left entry only.
        return isEmpty(this.list) ? null : list.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        // The id is half the row number, so row 3 gives id 1.
        return position / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_row_item, null);
            _holder = new ViewHolder();
            ViewUtils.inject(_holder, convertView);

            convertView.setTag(_holder);
        } else {
            _holder = (ViewHolder) convertView.getTag();
        }

        // Hide everything first, because a recycled row keeps the visibility from its previous
        // binding.
        _holder.left_view.setVisibility(View.GONE);
        _holder.right_view.setVisibility(View.GONE);
        _holder.add_view.setVisibility(View.GONE);
        _holder.no.setVisibility(View.GONE);

        BeauticianImgDao leftItem = list.get(2 * position);
        BeauticianImgDao rightItem = null;
        // There is a right entry only when index 2p+1 exists. With 5 entries, row 2 has just index
        // 4.
        if (list.size() > 2 * position + 1) {
            rightItem = list.get(2 * position + 1);
        }

        if (leftItem != null) {
            // The add marker needs all three conditions. Only a left-side marker also shows the no
            // view.
            if (leftItem != null && "add".equals(leftItem.imgPath)
                    && (leftItem.shopBeauticianId == 0)
                    && (leftItem.itemImgId == 0)) {
                _holder.add_view.setVisibility(View.VISIBLE);
                _holder.no.setVisibility(View.VISIBLE);
                _holder.add_view.setOnClickListener(new AddButtonListener());
            } else {
                _holder.left_view.setVisibility(View.VISIBLE);
                // Delete listeners carry the list index, not the row: row 1 uses 2 on the left and
                // 3 on the right.
                _holder.left_view.setOnClickListener(new DeleteLeftListener(2 * position));
                DrawableUtils.displayFromUrl(leftItem.imgPath, _holder.left);
            }
        }

        if (rightItem != null) {
            if (rightItem != null && "add".equals(rightItem.imgPath)
                    && (rightItem.shopBeauticianId == 0)
                    && (rightItem.itemImgId == 0)) {
                _holder.add_view.setVisibility(View.VISIBLE);
                _holder.add_view.setOnClickListener(new AddButtonListener());
            } else {
                _holder.right_view.setVisibility(View.VISIBLE);
                _holder.right_view.setOnClickListener(new DeleteRightListener(2 * position + 1));
                DrawableUtils.displayFromUrl(rightItem.imgPath, _holder.right);
            }
        }

        return convertView;
    }

    ViewHolder _holder;

    static class ViewHolder {
        @ViewInject(R.id.left)
        ImageView left;
        @ViewInject(R.id.right)
        ImageView right;
        @ViewInject(R.id.no)
        RelativeLayout no;
        @ViewInject(R.id.add_view)
        RelativeLayout add_view;
        @ViewInject(R.id.left_view)
        RelativeLayout left_view;
        @ViewInject(R.id.right_view)
        RelativeLayout right_view;
    }

    /**
     * context must be an AllPhotoActivity, or the cast throws ClassCastException on click.
     */
    class AddButtonListener implements View.OnClickListener {

        private int position;

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.add_view.getId()) {

                ((AllPhotoActivity) context).showPicturePopupWindow();
            }
        }

    }

    /**
     * Asks the activity to confirm deleting the left image of the row.
     */
    class DeleteLeftListener implements View.OnClickListener {

        private int position;

        public DeleteLeftListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.left_view.getId()) {
                ((AllPhotoActivity) context).showDeletePopupWindow(position);
            }
        }

    }

    /**
     * Same as the left listener, for the row's right image.
     */
    class DeleteRightListener implements View.OnClickListener {

        private int position;

        public DeleteRightListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.right_view.getId()) {
                ((AllPhotoActivity) context).showDeletePopupWindow(position);
            }
        }

    }

}
