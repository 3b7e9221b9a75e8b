/*
 * Exercises the reservation screens reached from the main page: the counts screen, its four lists
 * (all, untreated, treated, finished) and the accept, refuse and consume flows. Each test starts
 * with reservation(), which leaves the main page in store and the counts screen in rp; list() then
 * opens one list from rp and waits for its rows, so it must come after reservation(). Orders live
 * in the backend's JSON state, which tests edit through order() before a reload and read
 * afterwards to check what the app sent. row() scrolls before returning a view, because a ListView
 * only builds its visible rows.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnofen.layoushopowner.ui.AllOrderActivity;
import com.velnofen.layoushopowner.ui.FinishedOrderActivity;
import com.velnofen.layoushopowner.ui.OrderCancleReasonActivity;
import com.velnofen.layoushopowner.ui.OrderEnsureActivity;
import com.velnofen.layoushopowner.ui.ReservationProcessActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;
import com.velnofen.layoushopowner.ui.TreatedOrderActivity;
import com.velnofen.layoushopowner.ui.UntreatedOrderActivity;
import com.velnofen.layoushopowner.ui.UserCancleReasonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the reservation screens, entered from the main page's 预约处理. */
public class OrdersTest extends AppTestBase {
    /**
     * Main page from the latest login; badge() reads its order badge from here.
     */
    private StoreActivity store;
    /**
     * Counts screen from reservation(); list() and counts() click and read it, so both need
     * reservation() to have run.
     */
    private ReservationProcessActivity rp;

    @Test
    public void reservationShowsTheCountsAndOpensTheFourLists() {
        reservation();
        assertEquals("预约处理", text(rp, R.id.header_title));
        // Counts read in the order all, untreated, treated, finished: 13 orders split as 4
        // untreated, 3 treated and 6 finished.
        assertEquals("(13)(4)(3)(6)", counts());
        Class<?>[] screens = {AllOrderActivity.class, UntreatedOrderActivity.class,
                TreatedOrderActivity.class, FinishedOrderActivity.class};
        int[] views = {R.id.view1, R.id.view2, R.id.view3, R.id.view4};
        // Each click records one start request and getNextStartedActivity consumes it, so the i-th
        // request is matched against the i-th screen class.
        for (int i = 0; i < 4; i++) {
            click(rp, views[i]);
            assertEquals(screens[i].getName(), shadowOf(rp).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void allOrdersShowEachStatePullReloadsAndTheEndLoadsPage2() {
        reservation();
        // The first page holds ten rows although the backend has thirteen orders; reaching row 9
        // later requests page two.
        ListView list = list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10);
        // Rows come in descending order id, so row 0 is order 113 and row 2 is order 111.
        View r = row(list, 0); // 113
        assertEquals("张伟 男 1 13912345603 花漾美容会所 刘芳 2025-06-11", t(r, R.id.name) + " " + t(r, R.id.sex) + " "
                + t(r, R.id.user_lv) + " " + t(r, R.id.phone) + " " + t(r, R.id.store) + " " + t(r, R.id.beauty) + " " + t(r, R.id.time_day));
        // An untreated order shows both the accept and refuse buttons and hides the state label.
        assertTrue(shown(r, R.id.order_ok) && shown(r, R.id.order_no) && !shown(r, R.id.statue));
        r = row(list, 2); // 111
        // Several items of one order are joined by a newline in a single text.
        assertEquals("陈静 女 深层补水护理\n肩颈舒缓按摩", t(r, R.id.name) + " " + t(r, R.id.sex) + " " + t(r, R.id.item));

        // Editing the backend changes nothing on screen until a reload; scrolling back to row 0
        // puts the list at its top, where pull() starts its drag.
        order(113).addProperty("userName", "周婷");
        row(list, 0);
        pull(list);
        // The reload must keep the ten-row first page and show the new name in row 0.
        await(() -> rows(list) == 10 && t(row(list, 0), R.id.name).equals("周婷"));

        // Row 8 is order 105, cancelled by the user: it shows the cancel mark and the user's
        // reason, with no refuse mark and no action buttons.
        r = row(list, 8); // 105
        assertTrue(shown(r, R.id.cancle) && !shown(r, R.id.no) && !shown(r, R.id.btn));
        assertEquals("取消理由：行程变更", reason(r));
        // Row 7 is order 106, refused by the shop; the reason area shows the refuse reason.
        r = row(list, 7); // 106
        assertTrue(shown(r, R.id.no) && shown(r, R.id.cancle_reason));
        assertEquals("拒绝理由：该时段不在营业时间内", reason(r));
        // Row 5 is order 108, accepted and awaiting a deposit; the amount shows with one decimal,
        // as 30.0.
        r = row(list, 5); // 108
        assertTrue(shown(r, R.id.money) && !shown(r, R.id.btn) && !shown(r, R.id.cancle_reason));
        assertEquals("待支付定金30.0元", t(r, R.id.money));
        assertEquals("已收到定金50.0元", t(row(list, 6), R.id.money));
        // Going to the top and then to row 9, the last of page one, reaches the end of the list,
        // which loads the three remaining orders for 13 rows.
        row(list, 0);
        row(list, 9);
        await(() -> rows(list) == 13);
        // Row 12 is order 101, completed, so only the done mark shows.
        r = row(list, 12); // 101
        assertTrue(shown(r, R.id.ok) && !shown(r, R.id.cancle_reason) && !shown(r, R.id.btn));
        assertEquals("王丽", t(r, R.id.name));
    }

    @Test
    public void untreatedListsNewOrdersAndAPullReloadsThem() {
        reservation();
        // Only the four orders still in state 0 are listed here.
        ListView list = list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 4);
        assertEquals("未处理订单", text((Activity) list.getContext(), R.id.header_title));
        View r = row(list, 2); // 111
        assertEquals("陈静 赵敏 深层补水护理\n肩颈舒缓按摩", t(r, R.id.name) + " " + t(r, R.id.beauty) + " " + t(r, R.id.item));
        assertTrue(shown(r, R.id.order_ok) && shown(r, R.id.order_no));
        // Back to the top so the pull starts where the refresh header can appear.
        row(list, 0);
        // Moving order 113 to state 1 in the backend drops it from this list on the next reload,
        // leaving three rows led by order 112.
        order(113).addProperty("appointmentState", 1);
        pull(list);
        await(() -> rows(list) == 3 && t(row(list, 0), R.id.name).equals("王丽"));
    }

    @Test
    public void acceptingWithADepositSendsItAndReloadsTheOpenScreens() {
        reservation();
        // Both lists stay open behind the accept screen, so the test can check that an accept
        // reloads screens already open.
        ListView all = list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10);
        ListView un = list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 4);
        row(un, 0).findViewById(R.id.order_ok).performClick();
        OrderEnsureActivity ensure = next((Activity) un.getContext(), OrderEnsureActivity.class);
        // The order id travels as an int extra; the 0 default would show up if it were missing.
        assertEquals(113, ensure.getIntent().getIntExtra("appointmentOrderId", 0));
        // need_pay switches the deposit on; the amount is checked only while it is on, as the next
        // test shows.
        click(ensure, R.id.need_pay);
        type(ensure, R.id.pay, "80");
        click(ensure, R.id.btn_reason_submit);
        await(ensure::isFinishing);
        assertEquals("已处理成功！", toast());
        // The backend records state 1, canPay 1 and the amount as a double, so 80 typed is stored
        // as 80.0.
        assertEquals("1 1 80.0", order(113).get("appointmentState") + " " + order(113).get("canPay") + " " + order(113).get("payAmount"));

        // Accepting moves one order from untreated to treated, so (4)(3) becomes (3)(4) while
        // total and finished stay; the main page badge falls to 3 with the untreated count, and
        // row 0 of the all list now shows the deposit.
        await(() -> rows(un) == 3 && counts().equals("(13)(3)(4)(6)") && badge().equals("3")
                && t(row(all, 0), R.id.money).equals("待支付定金80.0元"));
        assertEquals("王丽", t(row(un, 0), R.id.name));
        // An accepted order no longer shows the accept and refuse buttons.
        assertFalse(shown(row(all, 0), R.id.btn));
        // The treated list grows from three to four rows, with order 113 first.
        ListView treated = list(R.id.view3, TreatedOrderActivity.class, R.id.treated_list, 4);
        assertEquals("张伟 待支付定金80.0元", t(row(treated, 0), R.id.name) + " " + t(row(treated, 0), R.id.money));
    }

    @Test
    public void acceptingWithoutDepositAndWithoutAnAmount() {
        reservation();
        ListView all = list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10);
        // Row 3 of the all list is order 110, still untreated.
        row(all, 3).findViewById(R.id.order_ok).performClick(); // 110
        OrderEnsureActivity ensure = next((Activity) all.getContext(), OrderEnsureActivity.class);
        // Deposit on with an empty amount is refused locally, before anything is sent.
        click(ensure, R.id.need_pay);
        click(ensure, R.id.btn_reason_submit);
        assertEquals("请输入金额！", toast());
        // Clearing the toasts makes sure the next assertion sees a fresh toast rather than the
        // earlier one.
        ShadowToast.reset();
        // A lone dot fails as well, and the order stays at state 0 on the backend.
        type(ensure, R.id.pay, ".");
        click(ensure, R.id.btn_reason_submit);
        assertEquals("请输入金额！", toast());
        assertFalse(ensure.isFinishing());
        assertEquals(0, order(110).get("appointmentState").getAsInt());

        // A second tap turns the deposit off; the leftover dot is then ignored and the order is
        // accepted with canPay 0 and amount 0.0.
        click(ensure, R.id.need_pay);
        click(ensure, R.id.btn_reason_submit);
        await(ensure::isFinishing);
        assertEquals("1 0 0.0", order(110).get("appointmentState") + " " + order(110).get("canPay") + " " + order(110).get("payAmount"));
        await(() -> counts().equals("(13)(3)(4)(6)") && t(row(all, 3), R.id.money).equals("待支付定金0.0元"));
    }

    @Test
    public void refusingSendsTheReasonOrTheDefaultAndTheFinishedListShowsIt() {
        reservation();
        ListView all = list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10);
        ListView un = list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 4);
        row(un, 0).findViewById(R.id.order_no).performClick(); // 113
        OrderCancleReasonActivity refuse = next((Activity) un.getContext(), OrderCancleReasonActivity.class);
        assertEquals("拒单原因", text(refuse, R.id.header_title));
        // A typed reason is sent as the refuse reason.
        type(refuse, R.id.reason_content, "美容师请假");
        click(refuse, R.id.btn_reason_submit);
        await(refuse::isFinishing);
        assertEquals("已拒绝成功！", toast());
        // Refusing moves 113 from untreated to finished, so (3)(6) becomes (3)(7) after the
        // untreated drop, and row 0 of the all list gains the refuse mark.
        await(() -> rows(un) == 3 && counts().equals("(13)(3)(3)(7)") && shown(row(all, 0), R.id.no));

        // Row 1 of the all list is order 112, still untreated.
        row(all, 1).findViewById(R.id.order_no).performClick(); // 112
        OrderCancleReasonActivity empty = next((Activity) all.getContext(), OrderCancleReasonActivity.class);
        // Submitting with no reason still succeeds; the backend then holds the default reason
        // shown in the next assertion.
        click(empty, R.id.btn_reason_submit);
        await(empty::isFinishing);
        assertEquals("2 未填写拒单理由", order(112).get("appointmentState") + " " + order(112).get("refuseReason").getAsString());
        // A second refusal gives (2)(3)(8), and the badge again follows the untreated count.
        await(() -> rows(un) == 2 && counts().equals("(13)(2)(3)(8)") && badge().equals("2"));

        // Eight finished orders, with the two refused ones, 113 and 112, as the first rows.
        ListView done = list(R.id.view4, FinishedOrderActivity.class, R.id.finished_list, 8);
        assertEquals("拒绝理由：美容师请假", reason(row(done, 0)));
        assertEquals("拒绝理由：未填写拒单理由", reason(row(done, 1)));
        assertTrue(shown(row(done, 1), R.id.no));
    }

    @Test
    public void consumingATreatedOrderMovesItToTheFinishedList() {
        reservation();
        // Three treated orders; row 0 is order 109, accepted with a zero deposit.
        ListView list = list(R.id.view3, TreatedOrderActivity.class, R.id.treated_list, 3);
        assertEquals("张伟 待支付定金0.0元", t(row(list, 0), R.id.name) + " " + t(row(list, 0), R.id.money)); // 109
        // The status tap asks for confirmation in a dialog; the positive button confirms the
        // consumption.
        row(list, 0).findViewById(R.id.card_status).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户是否已消费？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Consuming moves 109 from treated to finished, (3)(6) becoming (2)(7), and the treated
        // list reloads itself to two rows.
        await(() -> "消费成功!".equals(toast()) && rows(list) == 2 && counts().equals("(13)(4)(2)(7)"));
        // State 4 is what the backend stores for a consumed order.
        assertEquals(4, order(109).get("appointmentState").getAsInt());
        assertEquals("陈静", t(row(list, 0), R.id.name));

        // The finished list grows from six to seven rows, with 109 first, shown as completed.
        View r = row(list(R.id.view4, FinishedOrderActivity.class, R.id.finished_list, 7), 0);
        assertEquals("张伟", t(r, R.id.name));
        assertTrue(shown(r, R.id.ok) && !shown(r, R.id.cancle_reason));
    }

    @Test
    public void handlingTheLastUntreatedAndTreatedOrdersEmptiesTheirLists() {
        // Setting these five orders to state 4 before login leaves 113 as the only untreated
        // order, 109 as the only treated one and 11 finished.
        for (int id : new int[] {107, 108, 110, 111, 112}) {
            order(id).addProperty("appointmentState", 4);
        }
        reservation();
        ListView un = list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 1);
        row(un, 0).findViewById(R.id.order_no).performClick(); // 113
        OrderCancleReasonActivity refuse = next((Activity) un.getContext(), OrderCancleReasonActivity.class);
        click(refuse, R.id.btn_reason_submit);
        // Refusing the last untreated order must leave the list with zero rows, not the old one,
        // and counts (0)(1)(12).
        await(() -> counts().equals("(13)(0)(1)(12)") && rows(un) == 0);

        ListView treated = list(R.id.view3, TreatedOrderActivity.class, R.id.treated_list, 1);
        row(treated, 0).findViewById(R.id.card_status).performClick(); // 109
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Consuming the last treated order likewise empties its list, all 13 orders now finished.
        await(() -> counts().equals("(13)(0)(0)(13)") && rows(treated) == 0);
    }

    @Test
    public void aReusedRowShowsNoEarlierOrdersBeauticianOrReason() {
        // Blank beautician names on the second row of three lists and a blank refuse reason on
        // order 104 make rows whose fields are empty.
        for (int id : new int[] {112, 108, 105}) {
            order(id).addProperty("beauticianName", "");
        }
        order(104).addProperty("refuseReason", "");
        reservation();
        // reuse binds row 1 into the view built for row 0; an empty beautician text shows the
        // adapter clears the field instead of keeping order 113's value.
        assertEquals("", t(reuse(list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10), 0, 1), R.id.beauty)); // 113 → 112
        assertEquals("", t(reuse(list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 4), 0, 1), R.id.beauty));
        assertEquals("", t(reuse(list(R.id.view3, TreatedOrderActivity.class, R.id.treated_list, 3), 0, 1), R.id.beauty)); // 109 → 108
        ListView done = list(R.id.view4, FinishedOrderActivity.class, R.id.finished_list, 6);
        // In the finished list row 0 is order 106 and row 1 order 105.
        assertEquals("", t(reuse(done, 0, 1), R.id.beauty)); // 106 → 105
        // Order 104 is the third finished row; bound over 106's view it must show the label with
        // none of 106's refuse reason left behind.
        assertEquals("拒绝理由：", reason(reuse(done, 0, 2))); // 106 → 104
    }

    @Test
    public void aFailedRequestClosesTheListsRefreshAndLoadMore() {
        reservation();
        ListView[] lists = {list(R.id.view1, AllOrderActivity.class, R.id.all_list, 10),
                list(R.id.view2, UntreatedOrderActivity.class, R.id.untreated_list, 4),
                list(R.id.view3, TreatedOrderActivity.class, R.id.treated_list, 3),
                list(R.id.view4, FinishedOrderActivity.class, R.id.finished_list, 6)};
        // With the backend stopped every later request fails.
        backend.stop();
        // Each pull must end with the network toast and the refresh header removed; the toasts are
        // reset per list so each list's own toast is awaited.
        for (ListView l : lists) {
            ShadowToast.reset();
            pull(l);
            await(() -> "网络异常，请稍后重试".equals(toast()) && l.getHeaderViewsCount() == 0);
        }
        ShadowToast.reset();
        // Reaching row 9 asks for page two, and the failure must also remove the load-more footer.
        row(lists[0], 9); // the end asks for page 2
        await(() -> "网络异常，请稍后重试".equals(toast()) && lists[0].getFooterViewsCount() == 0);
    }

    @Test
    public void countsRefusedByTheServerCloseTheLoadingDialog() {
        store = login();
        // The backend's shop id no longer matches the logged-in shop, so the count request is
        // refused.
        backend.state().getAsJsonObject("shop").addProperty("shopId", 99);
        // reservation() cannot be used here, since it waits for counts that never arrive.
        click(store, R.id.circular_alarm_clock_free_icon);
        rp = next(store, ReservationProcessActivity.class);
        // Even on a refusal the loading dialog must close, and the counts stay empty.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", counts());
    }

    @Test
    public void finishedListsRefusedCancelledAndCompletedOrders() {
        reservation();
        ListView list = list(R.id.view4, FinishedOrderActivity.class, R.id.finished_list, 6);
        View r = row(list, 0); // 106
        assertTrue(shown(r, R.id.no) && !shown(r, R.id.ok));
        assertEquals("拒绝理由：该时段不在营业时间内", reason(r));
        r = row(list, 1); // 105
        assertTrue(shown(r, R.id.cancle) && !shown(r, R.id.no));
        assertEquals("取消理由：行程变更", reason(r));
        r = row(list, 4); // 102
        assertTrue(shown(r, R.id.ok) && !shown(r, R.id.cancle_reason));
        assertEquals("李娜 肩颈舒缓按摩", t(r, R.id.name) + " " + t(r, R.id.item));
    }

    @Test
    public void userCancelReasonOpensWithItsTitle() {
        login();
        assertEquals("取消原因", text(open(UserCancleReasonActivity.class, null), R.id.header_title));
    }

    /** Login, then the main page's 预约处理 entry; waits for the counts. */
    private void reservation() {
        store = login();
        click(store, R.id.circular_alarm_clock_free_icon);
        rp = next(store, ReservationProcessActivity.class);
        // The counts are empty until the answer arrives, so any text means they are loaded.
        await(() -> counts().length() > 0);
    }

    /** Opens the list screen behind one of the reservation rows; waits for n rows. */
    private ListView list(int view, Class<? extends Activity> cls, int listId, int n) {
        // next() takes the screen rp just started, so each call to list() consumes the one start
        // its click made.
        click(rp, view);
        ListView list = next(rp, cls).findViewById(listId);
        await(() -> rows(list) == n);
        return list;
    }

    private String counts() {
        // Joins the four count texts, giving strings like (13)(4)(3)(6); an empty result means
        // none has been filled yet.
        return text(rp, R.id.all_order_number) + text(rp, R.id.untreated_order_number)
                + text(rp, R.id.processed_order_number) + text(rp, R.id.completed_order_number);
    }

    /** The main page's order badge. */
    private String badge() {
        // The badge is the second child of the clock icon's parent, so this depends on the order
        // of views in the main page's layout.
        View b = ((ViewGroup) store.findViewById(R.id.circular_alarm_clock_free).getParent()).getChildAt(1);
        return ((TextView) b).getText().toString();
    }

    private JsonObject order(int id) {
        // Returns the backend's own element, so properties added through it change what the
        // backend serves next; null when no order has the id.
        for (JsonElement e : backend.state().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("appointmentOrderId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int rows(ListView l) {
        // getCount includes header and footer views; subtracting them leaves the data rows, so 10
        // rows with a refresh header showing count 11 minus 1.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Scrolls the list to the row and returns its view. */
    private static View row(ListView l, int pos) {
        // List positions include the headers, so the data position is shifted past them.
        l.setSelection(pos + l.getHeaderViewsCount());
        // Idling the main looper lets the list lay out the scrolled rows before a child is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only the visible children, so the first visible position is
        // subtracted.
        return l.getChildAt(pos + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    /** A finger pulling the list down from its top. */
    private static void pull(ListView l) {
        // Down at y 10, move to y 110, up at y 110: a 100-pixel downward drag at x 50.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 110}, {MotionEvent.ACTION_UP, 110}}) {
            l.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 50, e[1], 0));
        }
    }

    /** Binds row `to` into the view that showed row `from`, as a scrolled list reuses it. */
    private static View reuse(ListView l, int from, int to) {
        // The inner getView builds a fresh view for row from; passing it as convertView for row to
        // copies what recycling does while scrolling.
        return l.getAdapter().getView(to, l.getAdapter().getView(from, null, l), l);
    }

    private static String t(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String reason(View row) {
        // Label and reason text are joined, so an empty reason yields just the label.
        return t(row, R.id.reason_text) + t(row, R.id.cancle_reason_contant);
    }

    private static boolean shown(View row, int id) {
        // isShown is false when any ancestor is hidden, not just the view itself.
        return row.findViewById(id).isShown();
    }
}
