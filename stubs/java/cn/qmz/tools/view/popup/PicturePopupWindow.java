package cn.qmz.tools.view.popup;

import android.app.Activity;
import android.view.View;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: the popup choosing where a photo comes from (拍照 / 从相册中选择). */
public class PicturePopupWindow extends BottomPopupWindow {

    public PicturePopupWindow(Activity activity, View.OnClickListener l) {
        super(activity, R.layout.popup_picture, l, R.id.btn_take_camare, R.id.btn_pick_photo);
    }
}
