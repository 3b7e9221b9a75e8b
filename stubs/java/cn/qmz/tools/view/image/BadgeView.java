package cn.qmz.tools.view.image;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the cn.qmz.tools library: a count badge shown over a target view. */
public class BadgeView extends TextView {

    private final View target;
    private int position;

    /** Frame that show() puts in the target's place, holding the target and its badge. */
    private static class Frame extends FrameLayout {
        Frame(Context context) {
            super(context);
        }
    }

    /** The badge is not attached until show(). */
    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setVisibility(View.GONE);
    }

    /** 2 puts the badge top right; any other value top left. */
    public void setBadgePosition(int position) {
        this.position = position;
    }

    /** Wraps the target in a frame (once) and shows the badge in the frame's corner. */
    public void show() {
        setVisibility(View.VISIBLE);
        if (getParent() != null) return;
        Frame frame;
        if (target.getParent() instanceof Frame) {
            frame = (Frame) target.getParent();
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            frame = new Frame(getContext());
            parent.addView(frame, index, lp);
            frame.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (position == 2 ? Gravity.RIGHT : Gravity.LEFT)));
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
