/*
 * Drives the shop owner's main page, its shop info page and the picture album under Robolectric
 * against a local HTTP backend, editing that backend's live JSON state between steps and checking
 * both the screens and what the backend stored. Most tests start from login(), which returns a
 * StoreActivity, and reach other pages by clicking an entry and taking the started activity with
 * next(). The private helpers read badges, press popup buttons, set time pickers and wait for
 * album rows. Apart from the backend, the tests touch the static AppConfig.shopInfo and the
 * default EventBus the pages react to.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qmz.tools.view.image.BadgeView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.dao.data.item.ShopInfoDao;
import com.velnofen.layoushopowner.event.UpdateNotificationEvent;
import com.velnofen.layoushopowner.event.UpdateOrderEvent;
import com.velnofen.layoushopowner.ui.AllShopPhotoActivity;
import com.velnofen.layoushopowner.ui.BeauticianActivity;
import com.velnofen.layoushopowner.ui.ProjectActivity;
import com.velnofen.layoushopowner.ui.ReservationProcessActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;
import com.velnofen.layoushopowner.ui.StoreInfoActivity;
import com.velnofen.layoushopowner.ui.ValueCardOrderActivity;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class ShopTest extends AppTestBase {
    /**
     * Fill colours that awaitPicture looks for: SHOP1 and SHOP2 for the shop's first and second
     * stored pictures, and NEW for the bitmaps the tests hand back as crop results, so a picture
     * added during a test can be told from the shop's own.
     */
    private static final int SHOP1 = 0xffe67896, SHOP2 = 0xfff0b45a, NEW = 0xff3366aa;

    @Test
    public void mainPageShowsShopAndBadgesReloadsAndOpensItsEntries() {
        StoreActivity store = login();
        awaitPicture(store.findViewById(R.id.store_head), SHOP1);
        // The badges follow the backend's mainPage counts: orders in appointmentState 0, value
        // cards whose status is not 1, and coupons; the data gives 4, 2 and 0, and a count of 0
        // leaves the coupon entry without a visible badge.
        assertEquals("4", badge(store, R.id.circular_alarm_clock_free));
        assertEquals("2", badge(store, R.id.personal_card_for_business_icon));
        assertNull(badge(store, R.id.bills_and));

        // a coupon arrives and the pictures are gone; the push's event makes the page reload
        backend.state().getAsJsonArray("coupons").add(new JsonObject());
        // The empty shopImgList also makes the info page opened at the end of this test show its
        // add placeholder instead of a cover.
        backend.state().getAsJsonObject("shop").add("shopImgList", new JsonArray());
        // The event alone must cause a new mainPage request; the page refreshes asynchronously, so
        // the check below waits instead of asserting at once.
        EventBus.getDefault().post(new UpdateNotificationEvent(1, ""));
        await(() -> "1".equals(badge(store, R.id.bills_and)));
        // The order count is unchanged, because only the coupon list was touched.
        assertEquals("4", badge(store, R.id.circular_alarm_clock_free));
        ImageView head = store.findViewById(R.id.store_head);
        // With no shop picture the head falls back to the default_userhead resource;
        // getCreatedFromResId tells which resource built the drawable.
        assertEquals(R.mipmap.default_userhead, shadowOf(head.getDrawable()).getCreatedFromResId());
        // every order is handled: the order badge goes
        for (JsonElement order : backend.state().getAsJsonArray("orders")) {
            // State 4 is outside the untreated filter (state 0) that the backend counts, so
            // orderCount drops from 4 to 0.
            order.getAsJsonObject().addProperty("appointmentState", 4);
        }
        // A different event type, which must reload the page as well.
        EventBus.getDefault().post(new UpdateOrderEvent(1, ""));
        await(() -> badge(store, R.id.circular_alarm_clock_free) == null);
        assertEquals("2", badge(store, R.id.personal_card_for_business_icon));

        click(store, R.id.circular_alarm_clock_free_icon);
        next(store, ReservationProcessActivity.class);
        click(store, R.id.personal_card_for_business);
        next(store, ValueCardOrderActivity.class);
        click(store, R.id.bills_and_coins);
        // The coupon entry only shows a coming-soon toast.
        assertEquals("即将上线，敬请期待！", toast());
        assertNull(shadowOf(store).getNextStartedActivity());
        StoreInfoActivity info = storeInfo(store);
        // The main page passes its loaded shop to the info page as the serializable extra
        // shopInfo.
        assertEquals("花漾美容会所", ((ShopInfoDao) info.getIntent().getSerializableExtra("shopInfo")).shopName);
        ImageView cover = info.findViewById(R.id.photo);
        // Because shopImgList was emptied above, the cover shows the image_add placeholder.
        assertEquals(R.mipmap.image_add, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theShopEntryOpensNothingWithoutTheMainPagesAnswer() {
        login();
        // The backend refuses every request whose shopId differs from its state's, so once the
        // state holds 99, the requests carrying the logged-in shop's id fail with 店铺不存在.
        shop().addProperty("shopId", 99);
        // A fresh main page gets that refusal to its mainPage request, so it has no shop to hand
        // on.
        StoreActivity store = open(StoreActivity.class, null);
        click(store, R.id.store);
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    /**
     * SecurityManager is deprecated for removal in recent JDKs, hence the warning suppression.
     */
    @Test
    @SuppressWarnings("removal")
    public void backOnceAsksAgainAndBackAgainEndsTheApp() {
        StoreActivity store = login();
        // The first back press only warns and keeps the activity.
        store.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(store.isFinishing());
        // System.exit would end the test's JVM: a security manager turns it into an exception
        SecurityManager previous = System.getSecurityManager();
        // checkPermission accepts everything, so the test can still restore the previous manager
        // and do other checked work; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so that the catch block can check it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            store.onBackPressed();
            // Reached only if the second back press returned without calling System.exit.
            fail("the app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests in the same JVM run without this manager,
            // even when an assertion fails.
            System.setSecurityManager(previous);
        }
        // killProcess must have run before System.exit, since the exception from exit ends
        // onBackPressed at that call; ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void changedBackgroundShowsIsSavedAndComesBackOnANewMainPage() {
        // The mounted state lets the camera result pass the app's storage check; the next test
        // sets MEDIA_REMOVED for the failing case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device's storage card holds Android/ from the start; the host's bare one does not
        new File(Environment.getExternalStorageDirectory(), "Android").mkdir();
        StoreActivity store = login();
        click(store, R.id.compile);
        // A cancelled first attempt must leave the second attempt working.
        cancelCamera(store);
        click(store, R.id.compile);
        press(popup(store, "picturePopup"), R.id.btn_take_camare);
        Intent camera = shadowOf(store).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data intent, so the picture is expected at the EXTRA_OUTPUT Uri
        // the app chose.
        shadowOf(store).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(store).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop reads the same Uri the camera was told to write.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        assertEquals(9, crop.getIntExtra("aspectX", 0));
        assertEquals(16, crop.getIntExtra("aspectY", 0));
        // The output size keeps the 9:16 ratio, checked by cross-multiplying: for example, 450x800
        // gives 450*16 = 7200 = 800*9.
        assertEquals(crop.getIntExtra("outputX", 0) * 16, crop.getIntExtra("outputY", 0) * 9);
        // The size does not matter; only the fill colour NEW is checked later.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(NEW);
        // The crop hands the bitmap back in the data extra, and the page shows that bitmap
        // directly.
        shadowOf(store).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) store.findViewById(R.id.main_bg)).getDrawable()).getBitmap());
        // The background is also written under Android/.layou on external storage, which is why
        // Android/ was created first.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/.layou/mainBg.png").isFile());
        // A second login gives a new main page that must load the saved file and show NEW.
        awaitPicture(login().findViewById(R.id.main_bg), NEW);

        // the gallery's picture goes to the same crop
        click(store, R.id.compile);
        // This reuses the first main page; the one returned by the second login is not touched.
        press(popup(store, "picturePopup"), R.id.btn_pick_photo);
        Intent gallery = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The Uri is never read here; it only has to come back as the crop's data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(store).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(store).getNextStartedActivity().getData());
    }

    @Test
    public void withoutStorageCardTheCameraSaysSo() {
        StoreActivity store = login();
        // Storage is removed after login, so only the camera result finds it missing; the capture
        // intent is still started and answered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(store, R.id.compile);
        press(popup(store, "picturePopup"), R.id.btn_take_camare);
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", toast());
        // No crop is started after the failed check.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void storeInfoShowsTheShopAndEditsPhoneAndHours() {
        StoreActivity store = login();
        StoreInfoActivity info = storeInfo(store);
        assertEquals("花漾美容会所", text(info, R.id.store_name));
        assertEquals("北京市朝阳区建国路88号", text(info, R.id.store_location));
        assertEquals("010-85881234", text(info, R.id.store_phone));
        // Every field shows the backend's shop as stored, with the hours joined as begin-end.
        assertEquals("9:00-21:00", text(info, R.id.store_time));
        awaitPicture(info.findViewById(R.id.photo), SHOP1);

        click(info, R.id.view4);
        PopupWindow input = popup(info, "inputPopup");
        ((TextView) input.getContentView().findViewById(R.id.phone_input)).setText("010-66668888");
        // OK sends updateShopInfo with type 0 and the number as mobile, which the backend stores
        // as the shop's phone.
        press(input, R.id.order_ok);
        await(() -> text(info, R.id.store_phone).equals("010-66668888"));
        assertEquals("010-66668888", shop().get("phone").getAsString());
        // The shared static AppConfig.shopInfo must follow too, after the answer arrives.
        await(() -> "010-66668888".equals(AppConfig.shopInfo.phone));

        click(info, R.id.view5);
        // view5 opens the start picker first; its OK alone updates the shown hours to 8:30-21:00,
        // keeping the old end, before the end picker is answered.
        setTime(info, "设置开始时间", 8, 30);
        await(() -> text(info, R.id.store_time).equals("8:30-21:00"));
        setTime(info, "设置结束时间", 22, 15);
        await(() -> text(info, R.id.store_time).equals("8:30-22:15"));
        // The backend stores these as texts: the hour without a leading zero, the minutes with two
        // digits.
        assertEquals("8:30", shop().get("shopHoursBegin").getAsString());
        assertEquals("22:15", shop().get("shopHoursEnd").getAsString());
    }

    @Test
    public void albumAddsDeletesAndSavesPicturesForCoverAndMainPage() {
        StoreActivity store = login();
        StoreInfoActivity info = storeInfo(store);
        click(info, R.id.view2);
        // Peeking leaves the intent queued for next() and keeps it, so the album's result can be
        // handed back to the info page at the end.
        Intent toAlbum = shadowOf(info).peekNextStartedActivity();
        AllShopPhotoActivity album = next(info, AllShopPhotoActivity.class);
        // The album lays out pictures two per row: row 0 holds SHOP1 and SHOP2, and row 1 starts
        // with the add tile while its left picture is hidden.
        awaitPicture(cell(album, 0, R.id.left), SHOP1);
        awaitPicture(cell(album, 0, R.id.right), SHOP2);
        assertEquals(View.VISIBLE, cell(album, 1, R.id.add_view).getVisibility());
        assertEquals(View.GONE, cell(album, 1, R.id.left_view).getVisibility());

        addPicture(album);
        // The new picture fills the left slot of row 1, and the add tile stays visible in that
        // row.
        awaitPicture(cell(album, 1, R.id.left), NEW);
        assertEquals(View.VISIBLE, cell(album, 1, R.id.add_view).getVisibility());

        // Deleting SHOP1 shifts the rest forward: SHOP2 moves to the left of row 0 and NEW to the
        // right.
        cell(album, 0, R.id.left_view).performClick();
        press(popup(album, "delPopup"), R.id.delete);
        awaitPicture(cell(album, 0, R.id.left), SHOP2);
        awaitPicture(cell(album, 0, R.id.right), NEW);

        // header_right saves: the new picture is uploaded, the list is sent with addShopImgInfo,
        // and then the album finishes.
        album.findViewById(R.id.header_right).performClick();
        await(album::isFinishing);
        assertEquals("保存成功", toast());
        JsonArray saved = shop().getAsJsonArray("shopImgList");
        assertEquals(2, saved.size());
        // The kept picture keeps its id 2, because the backend gives a fresh id only when
        // itemImgId is missing or 0.
        assertEquals(2, saved.get(0).getAsJsonObject().get("itemImgId").getAsInt());
        // uploadImg names the uploaded picture up plus a running id, and the answer makes it
        // absolute under the server's /img/, for example ending in /img/up1000.png.
        assertTrue(saved.get(1).getAsJsonObject().get("imgPath").getAsString().contains("/img/up"));
        // Delivers the album's result code and intent to the info page, under the intent that
        // started the album.
        shadowOf(info).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // SHOP2 is now the first picture, so it becomes both the cover and the main page head.
        awaitPicture(info.findViewById(R.id.photo), SHOP2);
        awaitPicture(store.findViewById(R.id.store_head), SHOP2);
    }

    @Test
    public void aRefusedAlbumSaveKeepsEveryPictureForTheNextUpload() {
        StoreInfoActivity info = storeInfo(login());
        click(info, R.id.view2);
        AllShopPhotoActivity album = next(info, AllShopPhotoActivity.class);
        // With the backend's id changed, the save's request carries the old id and is refused with
        // 店铺不存在.
        shop().addProperty("shopId", 99);
        album.findViewById(R.id.header_right).performClick();
        await(() -> "店铺不存在".equals(toast()));
        // A refused save leaves the album open.
        assertFalse(album.isFinishing());
        // Restores the id the app sends, so the next requests succeed.
        shop().addProperty("shopId", 1);
        addPicture(album);
        awaitPicture(cell(album, 1, R.id.left), NEW);
        // The refused save dropped nothing: row 0 still ends with SHOP2, and the new picture lands
        // in row 1.
        awaitPicture(cell(album, 0, R.id.right), SHOP2);
        assertEquals(View.VISIBLE, cell(album, 1, R.id.add_view).getVisibility());
    }

    @Test
    public void storeInfoOpensProjectsAndBeauticians() {
        StoreInfoActivity info = storeInfo(login());
        click(info, R.id.view6);
        next(info, ProjectActivity.class);
        click(info, R.id.view7);
        next(info, BeauticianActivity.class);
    }

    private JsonObject shop() {
        // The live shop object: edits show in the very next answer, and saves change it in place.
        return backend.state().getAsJsonObject("shop");
    }

    private StoreInfoActivity storeInfo(StoreActivity store) {
        // The store entry starts the info page only once the main page has loaded its shop.
        click(store, R.id.store);
        return next(store, StoreInfoActivity.class);
    }

    /** The text of the badge shown over the view id, null when none shows. */
    private static String badge(Activity activity, int id) {
        // The badge is looked up among the view's siblings, so it must share the view's parent;
        // the first visible BadgeView found wins.
        ViewGroup frame = (ViewGroup) activity.findViewById(id).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    private static void press(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // Runs the main looper's queued work, so the click's effects, dismissal included, are done
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Every button pressed this way must close its popup.
        assertFalse(popup.isShowing());
    }

    /** Picks the time on the picker shown under tag and presses its OK button. */
    private static void setTime(Activity activity, String tag, int hour, int minute) {
        // The picker is a fragment that may appear only after posted work runs, hence the wait.
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        ((RadialPickerLayout) picker.getDialog().findViewById(R.id.time_picker)).setTime(hour, minute);
        picker.getDialog().findViewById(R.id.ok).performClick();
    }

    /** Taps the album's add tile, picks a picture in the gallery and crops it to the colour NEW. */
    private static void addPicture(AllShopPhotoActivity album) {
        // The add tile sits in the last row, whose index is the child count minus 1.
        cell(album, album.<ViewGroup>findViewById(R.id.all_photo_list).getChildCount() - 1, R.id.add_view).performClick();
        press(popup(album, "picturePopup"), R.id.btn_pick_photo);
        // The first result answers the gallery pick with a content Uri; the second answers the
        // crop the page then started.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(NEW);
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", cropped));
    }

    /**
     * T is inferred from the caller, so a wrong view type fails with a ClassCastException at the
     * call site.
     */
    private static <T extends View> T cell(Activity album, int row, int id) {
        ViewGroup list = album.findViewById(R.id.all_photo_list);
        // Rows are filled asynchronously, so this waits until the row exists before reading it.
        await(() -> list.getChildCount() > row);
        return list.getChildAt(row).findViewById(id);
    }
}
