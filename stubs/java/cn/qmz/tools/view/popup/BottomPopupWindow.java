package cn.qmz.tools.view.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: shared part of its popups, a focusable window at the screen's bottom. */
class BottomPopupWindow extends PopupWindow {

    private final Activity activity;

    /** Inflates layout, hands the clicks of the buttons ids to l; its 取消 button only dismisses. */
    BottomPopupWindow(Activity activity, int layout, View.OnClickListener l, int... ids) {
        super(LayoutInflater.from(activity).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        for (int id : ids) getContentView().findViewById(id).setOnClickListener(l);
        getContentView().findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
    }

    /** Shows the popup at the bottom of the window holding the activity's view id. */
    public void showOnView(int id) {
        showAtLocation((View) activity.findViewById(id), Gravity.BOTTOM, 0, 0);
    }
}
