package cn.qmz.tools.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the cn.qmz.tools library: a ListView firing onRefresh on a pull down at its top and
 * onLoadMore when scrolled to its last item, with a header/footer indicator the caller shows and hides.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** Pixels a pull must go down to count. */
    private static final int PULL = 60;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final TextView header, footer;
    private boolean refreshing, loading, pulled;
    private float downY = -1;
    /** Item count at which load-more last fired: layout passes don't fire it again for the same count. */
    private int firedCount = -1;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = indicator("正在刷新...");
        footer = indicator("正在加载...");
        setOnScrollListener(this);
    }

    private TextView indicator(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setPadding(0, 20, 0, 20);
        return v;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    public void onRefreshStart() {
        if (refreshing) return;
        refreshing = true;
        addHeaderView(header, null, false);
    }

    public void onRefreshComplete() {
        refreshing = false;
        firedCount = -1;
        removeHeaderView(header);
    }

    public void onLoadMoreStart() {
        if (loading) return;
        loading = true;
        addFooterView(footer, null, false);
    }

    public void onLoadMoreComplete() {
        loading = false;
        removeFooterView(footer);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                pulled |= downY >= 0 && ev.getY() - downY > PULL;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pulled && atTop() && refreshListener != null) refreshListener.onRefresh();
                    downY = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll by the user may ask for more again, e.g. after a failed load.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) firedCount = -1;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        int items = totalCount - getHeaderViewsCount() - getFooterViewsCount();
        if (loadMoreListener == null || loading || refreshing || items <= 0 || items == firedCount
                || firstVisible + visibleCount < totalCount) return;
        firedCount = items;
        // Posted: onScroll runs inside layout, and the listener changes the list.
        post(() -> {
            if (!loading && !refreshing) loadMoreListener.onLoadMore();
        });
    }
}
