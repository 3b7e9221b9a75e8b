package cn.qmz.tools.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the cn.qmz.tools library: only the members this app calls. */
public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
