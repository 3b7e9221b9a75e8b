package cn.qmz.tools.view.header.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qmz.tools.R;

/** Stand-in for the cn.qmz.tools library: the title bar of each titled screen (layout common_header). */
public class HeaderLayout extends LinearLayout {

    public interface onLeftClickListener {
        void onClick();
    }

    public interface onRightClickListener {
        void onClick();
    }

    private final Button left, right;
    private final TextView title;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_header, this);
        left = (Button) findViewById(R.id.header_left);
        right = (Button) findViewById(R.id.header_right);
        title = (TextView) findViewById(R.id.header_title);
    }

    /** Title only; the back button finishes the screen. */
    public void initTitleBar(String text) {
        initTitleBar(text, null);
    }

    /** Title; the back button calls l, or finishes the screen when l is null. */
    public void initTitleBar(String text, final onLeftClickListener l) {
        title.setText(text);
        right.setVisibility(View.GONE);
        left.setOnClickListener(v -> {
            if (l != null) l.onClick();
            else ((Activity) getContext()).finish();
        });
    }

    /** Title and a right button showing the icon iconRes. */
    public void initTitleBarForRight(String text, int iconRes, onRightClickListener l) {
        initRight(text, "", l);
        right.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    /** Title and a right button showing rightText. */
    public void initTitleBarForRight(String text, String rightText, onRightClickListener l) {
        initRight(text, rightText, l);
        right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void initRight(String text, String rightText, final onRightClickListener l) {
        initTitleBar(text);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(v -> l.onClick());
    }
}
