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
import com.velnofen.layoushopowner.dao.data.item.ShopAppointmentOrderItem;
import com.velnofen.layoushopowner.ui.OrderCancleReasonActivity;
import com.velnofen.layoushopowner.ui.OrderEnsureActivity;
import com.velnofen.layoushopowner.utils.DrawableUtils;

import java.util.List;

/**
 * 全部预约
 */
public class AllOrderAdapter extends BaseAdapter {
    /**
     * Rows in display order, one per appointment order. setList keeps the caller's list reference,
     * so later changes to that list show up on the next redraw.
     */
    private List<ShopAppointmentOrderItem> list;
    private LayoutInflater inflater;
    Context context;

    public AllOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private boolean isEmpty(List<ShopAppointmentOrderItem> plist) {
        return ListUtils.isEmpty(plist);
    }

    public List<ShopAppointmentOrderItem> getList() {
        return list;
    }

    public void setList(List<ShopAppointmentOrderItem> plist) {
        this.list = plist;
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(this.list);
    }

    @Override
    public Object getItem(int position) {
        // Returns null when ListUtils judges the list empty. Otherwise position must be a valid
        // index.
        return isEmpty(this.list) ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no view to recycle. The holder is stored as the
        // view tag so reused rows skip re-injection.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_order_item, null);
            // _holder is one field shared by the whole adapter, overwritten on every getView call.
            // The click listeners read it when clicked. Every row inflates the same layout, so the
            // id comparison holds whichever row was bound last.
            _holder = new ViewHolder();
            ViewUtils.inject(_holder, convertView);
            convertView.setTag(_holder);
        } else {
            _holder = (ViewHolder) convertView.getTag();
        }

        // Needs a non-null list and an in-range position. A null entry binds nothing.
        final ShopAppointmentOrderItem appointment = list.get(position);
        if (appointment != null) {
            _holder.name.setText(appointment.userName);
            // An empty name blanks the field, so a recycled row shows no earlier order's name.
            if (!"".equals(appointment.beauticianName)) {
                _holder.beauty.setText(appointment.beauticianName);
            } else {
                _holder.beauty.setText("");
            }
            // Only userSex 1 shows "女". Every other value, 0 included, shows "男".
            if (1 == appointment.userSex) {
                _holder.sex.setText("女");
            } else {
                _holder.sex.setText("男");
            }
            _holder.phone.setText(appointment.userMobile);
            _holder.store.setText(appointment.shopName);
            _holder.time_day.setText(appointment.appointmentDate);
            _holder.time_hour.setText("");

            // 预约项目列表
            StringBuffer sbf = new StringBuffer();
            // Joins item names with newlines and adds none after the last, so A, B, C becomes
            // "A\nB\nC". An empty list gives "". orderItemList must be non-null.
            for (int i = 0; i < appointment.orderItemList.size(); i++) {
                if (i == appointment.orderItemList.size() - 1) {
                    sbf.append(appointment.orderItemList.get(i).item_name);
                } else {
                    sbf.append(appointment.orderItemList.get(i).item_name + "\n");
                }
            }

            _holder.item.setText(sbf.toString());
            // Appending "" turns the level into text before it reaches setText.
            _holder.user_lv.setText(appointment.userLevel + "");

            // appointmentState codes: 0 applying, 1 accepted, 2 refused, 3 cancelled, 4 completed.
            // Only state 0 shows the accept/refuse buttons and attaches listeners tied to this
            // row's position.
            if (0 == appointment.appointmentState) {// 申请中
                _holder.statue.setVisibility(View.GONE);
                _holder.cancle_reason.setVisibility(View.GONE);
                _holder.btn.setVisibility(View.VISIBLE);
                _holder.order_ok.setOnClickListener(new OkButtonListener(
                        position));
                _holder.order_no
                        .setOnClickListener(new NoButtonListener(position));
            }

            if (1 == appointment.appointmentState) {// 已接受
                _holder.statue.setVisibility(View.VISIBLE);
                _holder.cancle_reason.setVisibility(View.GONE);
                _holder.btn.setVisibility(View.GONE);
                _holder.yes.setVisibility(View.VISIBLE);
                // payStaut 0 reads as deposit pending and any other value as received. With
                // payAmount 50 this shows "待支付定金50元".
                if (appointment.payStaut == 0) {
                    _holder.money.setText("待支付定金" + appointment.payAmount + "元");
                } else {
                    _holder.money.setText("已收到定金" + appointment.payAmount + "元");
                }
                _holder.no.setVisibility(View.GONE);
                _holder.cancle.setVisibility(View.GONE);
                _holder.ok.setVisibility(View.GONE);
            }
            // Starts a separate chain from the state 1 check. The states are exclusive, so at most
            // one branch runs per row.
            if (2 == appointment.appointmentState) {// 已拒绝
                _holder.statue.setVisibility(View.VISIBLE);
                _holder.no.setVisibility(View.VISIBLE);
                _holder.cancle.setVisibility(View.GONE);
                _holder.btn.setVisibility(View.GONE);
                _holder.yes.setVisibility(View.GONE);
                _holder.ok.setVisibility(View.GONE);

                // 显示标题
                _holder.reason_text.setText("拒绝理由：");
                _holder.cancle_reason.setVisibility(View.VISIBLE);

                // An empty reason blanks the content text.
                if (!StringUtils.isEmpty(appointment.refuseReason)) {
                    _holder.cancle_reason_contant
                            .setText(appointment.refuseReason);
                } else {
                    _holder.cancle_reason_contant.setText("");
                }
            } else if (3 == appointment.appointmentState) {// 已取消
                _holder.statue.setVisibility(View.VISIBLE);
                _holder.btn.setVisibility(View.GONE);
                _holder.no.setVisibility(View.GONE);
                _holder.cancle.setVisibility(View.VISIBLE);
                _holder.yes.setVisibility(View.GONE);
                _holder.ok.setVisibility(View.GONE);

                // 显示标题
                _holder.reason_text.setText("取消理由：");
                _holder.cancle_reason.setVisibility(View.VISIBLE);

                if (!StringUtils.isEmpty(appointment.cancelReason)) {
                    _holder.cancle_reason_contant
                            .setText(appointment.cancelReason);
                } else {
                    _holder.cancle_reason_contant.setText("");
                }
            } else if (4 == appointment.appointmentState) {// 已完成
                _holder.statue.setVisibility(View.VISIBLE);
                _holder.btn.setVisibility(View.GONE);
                _holder.no.setVisibility(View.GONE);
                _holder.yes.setVisibility(View.GONE);
                _holder.cancle.setVisibility(View.GONE);
                _holder.ok.setVisibility(View.VISIBLE);
                _holder.cancle_reason.setVisibility(View.GONE);
            }
            // The avatar loads for every non-null appointment, whatever its state.
            DrawableUtils.displayFromUrl(appointment.headImg,
                    _holder.order_head);
        }
        return convertView;
    }

    ViewHolder _holder;

    static class ViewHolder {

        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.sex)
        TextView sex;
        @ViewInject(R.id.phone)
        TextView phone;
        @ViewInject(R.id.statue)
        RelativeLayout statue;
        @ViewInject(R.id.user_lv)
        TextView user_lv;
        @ViewInject(R.id.no)
        TextView no;
        @ViewInject(R.id.yes)
        RelativeLayout yes;
        @ViewInject(R.id.cancle)
        TextView cancle;
        @ViewInject(R.id.ok)
        TextView ok;
        @ViewInject(R.id.money)
        TextView money;
        @ViewInject(R.id.time_day)
        TextView time_day;
        @ViewInject(R.id.time_hour)
        TextView time_hour;
        @ViewInject(R.id.item)
        TextView item;
        @ViewInject(R.id.order_no)
        RelativeLayout order_no;
        @ViewInject(R.id.order_ok)
        RelativeLayout order_ok;
        @ViewInject(R.id.order_head)
        CircleImageView order_head;
        @ViewInject(R.id.beauty)
        TextView beauty;
        @ViewInject(R.id.store)
        TextView store;

        // 已拒绝,已取消
        @ViewInject(R.id.reason_text)
        TextView reason_text;
        @ViewInject(R.id.cancle_reason_contant)
        TextView cancle_reason_contant;
        @ViewInject(R.id.btn)
        RelativeLayout btn;
        @ViewInject(R.id.cancle_reason)
        RelativeLayout cancle_reason;

    }

    /**
     * Opens OrderCancleReasonActivity with the order's appointmentOrderId. The list is read at
     * click time, so position must still be valid then.
     */
    class NoButtonListener implements View.OnClickListener {

        private int position;

        // constructor
        NoButtonListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.order_no.getId()) {
                Intent it_order_no = new Intent(context,
                        OrderCancleReasonActivity.class);

                it_order_no.putExtra("appointmentOrderId",
                        list.get(position).appointmentOrderId);

                context.startActivity(it_order_no);
            }
        }

    }

    /**
     * Opens OrderEnsureActivity with the order's appointmentOrderId, which is looked up in the
     * list when clicked.
     */
    class OkButtonListener implements View.OnClickListener {

        private int position;

        // constructor
        OkButtonListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            int vid = v.getId();

            if (vid == _holder.order_ok.getId()) {

                Intent it_order_ok = new Intent(context,
                        OrderEnsureActivity.class);

                it_order_ok.putExtra("appointmentOrderId",
                        list.get(position).appointmentOrderId);

                context.startActivity(it_order_ok);
            }
        }

    }

}
