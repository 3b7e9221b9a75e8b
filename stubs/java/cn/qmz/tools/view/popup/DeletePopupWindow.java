package cn.qmz.tools.view.popup;

import android.app.Activity;
import android.view.View;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: the popup confirming a deletion (删除). */
public class DeletePopupWindow extends BottomPopupWindow {

    public DeletePopupWindow(Activity activity, View.OnClickListener l) {
        super(activity, R.layout.popup_delete, l, R.id.delete);
    }
}
