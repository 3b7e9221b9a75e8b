/*
 * Checks the value-card sale list opened from the main page: each row shows the buyer, the card
 * and a claimed or unclaimed mark, and tapping an unclaimed mark asks before sending the new
 * status. openCards logs in, opens the page and waits for its three rows. The helpers then read
 * the ListView's children directly, which works only while every row is on screen, hence the
 * tall-screen configuration. The backend's valueCards array is read and edited between steps.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.velnofen.layoushopowner.ui.StoreActivity;
import com.velnofen.layoushopowner.ui.ValueCardOrderActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that all three sales are rows on it. */
@Config(qualifiers = "h1000dp")
public class ValueCardTest extends AppTestBase {

    @Test
    public void listShowsEachSaleWithBuyerCardAndMark() {
        ValueCardOrderActivity cards = openCards();
        // The fields are joined with | in the id order used by fields(): the face value carries
        // the 面值 label, the price is plain, and the validity is start/end.
        assertEquals("王丽|女|3|13912345601|花漾美容会所|面值:1000.0元|900.0元|CZ202505150001|2025-01-01/2025-12-31",
                fields(cards, 0));
        assertEquals("李娜|女|2|13912345602|花漾美容会所|面值:500.0元|450.0元|CZ202506020002|2025-01-01/2025-12-31",
                fields(cards, 1));
        // Only the first sale is claimed in the data, which matches the card badge of 2 on the
        // main page.
        assertEquals("已领取", mark(cards, 0));
        assertEquals("未领取", mark(cards, 1));
        assertEquals("未领取", mark(cards, 2));
    }

    @Test
    public void tapOnUnclaimedAsksThenMarksItClaimed() {
        ValueCardOrderActivity cards = openCards();
        AlertDialog ask = tap(cards, 2);
        assertEquals("用户是否已领取？", shadowOf(ask).getMessage().toString());
        // No keeps the sale unclaimed; the checks below find row 2 still at status 0.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !ask.isShowing());

        // Yes on row 1 sends status 1, which the backend stores as a number.
        tap(cards, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "领取成功!".equals(toast()) && "已领取".equals(mark(cards, 1)));
        JsonArray sales = backend.state().getAsJsonArray("valueCards");
        assertEquals(1, sales.get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, sales.get(2).getAsJsonObject().get("status").getAsInt());
        assertEquals("未领取", mark(cards, 2));

        // Claimed sales, from the start or just now, open nothing.
        int shown = ShadowDialog.getShownDialogs().size();
        // Comparing the dialog count before and after these taps shows that neither tap opened a
        // dialog.
        row(cards, 0).findViewById(R.id.card_status).performClick();
        row(cards, 1).findViewById(R.id.card_status).performClick();
        await(() -> true);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRefusedOrFailedMarkSaysSoAndLeavesTheCardUnclaimed() {
        ValueCardOrderActivity cards = openCards();
        // The row still sends the old saleId, so the backend finds no sale and answers with a
        // failure; the page shows the same text it shows for a network error.
        backend.state().getAsJsonArray("valueCards").get(1).getAsJsonObject().addProperty("saleId", 499);
        tap(cards, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "网络异常，请稍后重试".equals(toast()));
        // Clears the toast so the next wait cannot pass on the previous one.
        ShadowToast.reset();
        // With the server stopped, the request itself fails, and the same message is expected.
        backend.stop();
        tap(cards, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "网络异常，请稍后重试".equals(toast()));
        // A refused mark leaves row 1 unclaimed.
        assertEquals("未领取", mark(cards, 1));
    }

    private ValueCardOrderActivity openCards() {
        StoreActivity store = login();
        click(store, R.id.personal_card_for_business);
        ValueCardOrderActivity cards = next(store, ValueCardOrderActivity.class);
        assertEquals("储值卡订单", text(cards, R.id.header_title));
        // getChildCount counts only the rows laid out, so reaching 3 needs the tall screen.
        await(() -> ((ListView) cards.findViewById(R.id.value_card_list)).getChildCount() == 3);
        return cards;
    }

    private static AlertDialog tap(ValueCardOrderActivity cards, int i) {
        row(cards, i).findViewById(R.id.card_status).performClick();
        await(() -> true);
        // Returns the newest alert dialog, so a tap that opens none would return an older one;
        // that is why the claimed rows are checked by counting dialogs instead.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static View row(ValueCardOrderActivity cards, int i) {
        // The child index equals the list position only while the list is unscrolled and all rows
        // are shown.
        return ((ListView) cards.findViewById(R.id.value_card_list)).getChildAt(i);
    }

    private static String fields(ValueCardOrderActivity cards, int i) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.name, R.id.sex, R.id.user_lv, R.id.phone, R.id.store_local,
                R.id.card_max, R.id.card_value, R.id.order_id, R.id.value_time}) {
            // The separator goes before every field except the first.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) row(cards, i).findViewById(id)).getText());
        }
        return s.toString();
    }

    /** The mark the row shows: 已领取 or 未领取, whichever is visible. */
    private static String mark(ValueCardOrderActivity cards, int i) {
        View has = row(cards, i).findViewById(R.id.has_get);
        View no = row(cards, i).findViewById(R.id.no_get);
        // Both views are checked, so a row showing both marks or neither gives ?, which fails any
        // comparison.
        return has.getVisibility() == View.VISIBLE && no.getVisibility() == View.GONE ? "已领取"
                : no.getVisibility() == View.VISIBLE && has.getVisibility() == View.GONE ? "未领取" : "?";
    }
}
