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
import com.velnofen.layoushopowner.dao.data.item.ImageUploadDao;
import com.velnofen.layoushopowner.ui.AllServicePhotoActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

/**
 * Shows service item photos two per row: row p holds list entries 2p and 2p+1. An entry with
 * imgPath "add" and shopServiceItemId and itemImgId both 0 becomes the add tile.
 */
public class AllServicePhotoAdapter extends BaseAdapter {

    private List<ImageUploadDao> list;
    private LayoutInflater inflater;
    Context context;

    public AllServicePhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private boolean isEmpty(List<ImageUploadDao> plist) {
        return ListUtils.isEmpty(plist);
    }

    public List<ImageUploadDao> getList() {
        return list;
    }

    public void setList(List<ImageUploadDao> plist) {
        this.list = plist;
    }

    @Override
    public int getCount() {
        // Rows round up: 7 entries give 4 rows, 6 give 3.
        return (ListUtils.getSize(this.list) + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's left entry only.
        return isEmpty(this.list) ? null : list.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        // The id is half the row number, so row 5 gives id 2.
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

        // Reset every part, since a recycled row keeps its earlier visibility.
        _holder.left_view.setVisibility(View.GONE);
        _holder.right_view.setVisibility(View.GONE);
        _holder.add_view.setVisibility(View.GONE);
        _holder.no.setVisibility(View.GONE);

        ImageUploadDao leftItem = list.get(2 * position);
        ImageUploadDao rightItem = null;
        // A right entry exists only when index 2p+1 is in the list. With 3 entries, row 1 has just
        // index 2.
        if (list.size() > 2 * position + 1) {
            rightItem = list.get(2 * position + 1);
        }

        if (leftItem != null) {
            // The add marker needs all three conditions. Only on the left does it also show the no
            // view.
            if (leftItem != null && "add".equals(leftItem.imgPath)
                    && (leftItem.shopServiceItemId == 0)
                    && (leftItem.itemImgId == 0)) {
                _holder.add_view.setVisibility(View.VISIBLE);
                _holder.no.setVisibility(View.VISIBLE);
                _holder.add_view.setOnClickListener(new AddButtonListener());
            } else {
                _holder.left_view.setVisibility(View.VISIBLE);
                // Listeners carry list indices: row 2 uses 4 on the left and 5 on the right.
                _holder.left_view.setOnClickListener(new DeleteLeftListener(2 * position));
                DrawableUtils.displayFromUrl(leftItem.imgPath, _holder.left);
            }
        }

        if (rightItem != null) {
            if (rightItem != null && "add".equals(rightItem.imgPath)
                    && (rightItem.shopServiceItemId == 0)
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
     * context must be an AllServicePhotoActivity, or the cast throws ClassCastException on click.
     */
    class AddButtonListener implements View.OnClickListener {

        private int position;

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.add_view.getId()) {

                ((AllServicePhotoActivity) context).showPicturePopupWindow();
            }
        }

    }

    /**
     * Asks the activity to confirm deleting the row's left image by its list index.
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
                ((AllServicePhotoActivity) context).showDeletePopupWindow(position);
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
                ((AllServicePhotoActivity) context).showDeletePopupWindow(position);
            }
        }

    }

}
