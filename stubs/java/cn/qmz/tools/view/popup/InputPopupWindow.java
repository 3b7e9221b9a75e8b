package cn.qmz.tools.view.popup;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: the popup for typing a phone number, its 确定 button handed to the listener. */
public class InputPopupWindow extends BottomPopupWindow {

    public EditText phone_input;

    public InputPopupWindow(Activity activity, View.OnClickListener l) {
        super(activity, R.layout.popup_input, l, R.id.order_ok);
        phone_input = (EditText) getContentView().findViewById(R.id.phone_input);
    }
}
