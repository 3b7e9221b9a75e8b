package cn.qmz.tools.view.popup;

import android.app.Activity;
import android.view.View;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: the popup choosing a sex (男 / 女). */
public class SexPopupWindow extends BottomPopupWindow {

    public SexPopupWindow(Activity activity, View.OnClickListener l) {
        super(activity, R.layout.popup_sex, l, R.id.btn_take_boy, R.id.btn_pick_girl);
    }
}
