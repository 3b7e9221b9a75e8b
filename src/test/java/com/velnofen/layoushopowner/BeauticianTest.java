/*
 * End-to-end tests of the beautician screens. They cover the list reached from the store's shop
 * page, the detail screen, deletion, the add and edit forms, and the photo list. Each test logs in
 * and walks the screens a user would. Camera, gallery and crop requests are answered with an 8×8
 * bitmap of the colour CROP. Each test checks both what the screens show and, through
 * backend.state(), what the app sent. Pictures are recognised by their centre colour, so every
 * data-file picture and the cropped one need distinct colours.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnofen.layoushopowner.ui.AllPhotoActivity;
import com.velnofen.layoushopowner.ui.BeauticianActivity;
import com.velnofen.layoushopowner.ui.BeauticianInfoActivity;
import com.velnofen.layoushopowner.ui.BeauticianInfoAddActivity;
import com.velnofen.layoushopowner.ui.BeauticianInfoEditActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;
import com.velnofen.layoushopowner.ui.StoreInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BeauticianTest extends AppTestBase {
    /** Colours of the data file's pictures bt1.png, bt1a.png, bt2a.png and of the test's cropped pictures. */
    private static final int BT1 = 0xff78b4e6, BT1A = 0xff5ac8aa, BT2A = 0xffc8645a, CROP = 0xff2850a0;

    @Test
    public void listShowsBeauticiansOpensOneAndTheAddScreen() {
        // Clearing beautician 202's picture before the list loads makes row 1 show the app's
        // default picture, which px checks as 96 px wide.
        beautician(202).addProperty("beauticianImg", "");
        BeauticianActivity list = list();
        // Rows follow the data file's order: beautician 201 is row 0 and 202 is row 1, as the id
        // check below and the later tests rely on.
        assertEquals("刘芳", name(row(list, 0)));
        assertEquals("赵敏", name(row(list, 1)));
        awaitPicture(row(list, 0).findViewById(R.id.beautician_head), BT1);
        assertEquals(96, px(row(list, 1).findViewById(R.id.beautician_head)));
        tap(row(list, 1));
        // The detail screen receives only the id in the "shopBeauticianId" extra and loads the
        // rest itself.
        assertEquals(202, next(list, BeauticianInfoActivity.class).getIntent().getIntExtra("shopBeauticianId", 0));
        click(list, R.id.header_right);
        next(list, BeauticianInfoAddActivity.class);
    }

    @Test
    public void detailsShowTheBeauticianAndClose() {
        BeauticianInfoActivity info = info(list(), 0);
        assertEquals("刘芳", text(info, R.id.name));
        assertEquals("性别:女", text(info, R.id.sex));
        assertEquals("从业六年，擅长敏感肌调理。", text(info, R.id.brief_introduction));
        assertEquals("面部护理、补水保湿", text(info, R.id.good_at_project));
        // Counts the entries in beautician 201's picture list: one in the data file, the one shown
        // as bt1a.
        assertEquals("1张", text(info, R.id.pic_num));
        awaitPicture(info.findViewById(R.id.beautician_info_top_head), BT1);
        awaitPicture(info.findViewById(R.id.project_photo), BT1A);
        click(info, R.id.finish);
        assertTrue(info.isFinishing());
    }

    @Test
    public void deleteRemovesTheBeautician() {
        BeauticianActivity list = list();
        BeauticianInfoActivity info = info(list, 1);
        // info_del shows the screen's delPopup. Confirming deletes the beautician, closes the
        // details, and the list reloads.
        click(info, R.id.info_del);
        popup(info, "delPopup", R.id.delete);
        // showedToast matches any toast shown so far, not only the latest one, so a later toast
        // cannot hide this one.
        await(() -> ShadowToast.showedToast("删除成功"));
        assertTrue(info.isFinishing());
        await(() -> rows(list) == 1);
        assertEquals("删除成功", toast());
        assertEquals("刘芳", name(row(list, 0)));
        assertEquals(1, backend.state().getAsJsonArray("beauticians").size());
    }

    @Test
    public void addSendsTheNewBeauticianAfterNameAndSexAreGiven() throws Exception {
        BeauticianActivity list = list();
        click(list, R.id.header_right);
        BeauticianInfoAddActivity add = form(list, BeauticianInfoAddActivity.class);
        // Each empty required field is refused on the device with its own toast, name first and
        // then sex, before any request is made.
        click(add, R.id.btn_reason_submit);
        assertEquals("姓名不能为空！", toast());
        type(add, R.id.name, "王丽");
        click(add, R.id.btn_reason_submit);
        assertEquals("性别不能为空！", toast());
        click(add, R.id.view2);
        // Picking the girl option shows 女, and the server then stores beauticianSex 1; the edit
        // test's boy option stores 0.
        popup(add, "sexPopup", R.id.btn_pick_girl);
        assertEquals("女", text(add, R.id.sex));
        // view3 opens picturePopup for the head picture; this test takes the gallery branch of
        // picture().
        click(add, R.id.view3);
        picture(add, R.id.btn_pick_photo);
        awaitPicture(add.findViewById(R.id.head), CROP);
        type(add, R.id.content, "擅长皮肤管理");
        type(add, R.id.project, "祛痘护理");
        click(add, R.id.view6);
        AllPhotoActivity photos = next(add, AllPhotoActivity.class);
        // The photo list shows two cells per row, with an add cell after the last photo. Here that
        // means 0 photos plus the add cell gives 1 row, and after one photo the row holds the
        // photo on the left and the add cell on the right.
        tap(row(photos, 0).findViewById(R.id.add_view));
        picture(photos, R.id.btn_pick_photo);
        await(() -> rows(photos) == 1 && row(photos, 0).findViewById(R.id.left_view).isShown());
        click(photos, R.id.header_left);
        // header_left closed the photo list with a result; back() delivers that result so the form
        // shows the chosen photo.
        back(photos, add);
        awaitPicture(add.findViewById(R.id.photo), CROP);
        click(add, R.id.btn_reason_submit);
        await(add::isFinishing);
        assertEquals("保存成功", toast());
        // Finishing the add form makes the list reload and show the new beautician as a third row.
        await(() -> rows(list) == 3);
        assertEquals("王丽", name(row(list, 2)));
        awaitPicture(row(list, 2).findViewById(R.id.beautician_head), CROP);
        BeauticianInfoActivity info = info(list, 2);
        assertEquals("性别:女", text(info, R.id.sex));
        assertEquals("擅长皮肤管理", text(info, R.id.brief_introduction));
        assertEquals("祛痘护理", text(info, R.id.good_at_project));
        assertEquals("1张", text(info, R.id.pic_num));
        awaitPicture(info.findViewById(R.id.project_photo), CROP);
        JsonArray all = backend.state().getAsJsonArray("beauticians");
        assertEquals(3, all.size()); // one more: the two refused submits sent nothing
        JsonObject b = all.get(2).getAsJsonObject();
        assertEquals("王丽", b.get("beauticianName").getAsString());
        assertEquals(1, b.get("beauticianSex").getAsInt());
        // The cropped head picture was uploaded, and the server saved an upload path for it.
        assertTrue(b.get("beauticianImg").getAsString().contains("/img/up"));
    }

    @Test
    public void editSendsTheChangesOfTheBeautician() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a memory card for the camera
        BeauticianActivity list = list();
        BeauticianInfoActivity info = info(list, 0);
        click(info, R.id.btn_reason_edit);
        // The edit form opens already filled with beautician 201's current values, which the
        // checks below confirm.
        BeauticianInfoEditActivity edit = form(info, BeauticianInfoEditActivity.class);
        assertEquals("刘芳", text(edit, R.id.name));
        assertEquals("女", text(edit, R.id.sex));
        assertEquals("从业六年，擅长敏感肌调理。", text(edit, R.id.content));
        assertEquals("面部护理、补水保湿", text(edit, R.id.project));
        assertEquals("1张", text(edit, R.id.pic_num));
        type(edit, R.id.name, "刘芳芳");
        click(edit, R.id.view2);
        popup(edit, "sexPopup", R.id.btn_take_boy);
        type(edit, R.id.content, "从业八年");
        type(edit, R.id.project, "面部护理");
        click(edit, R.id.view3);
        picture(edit, R.id.btn_take_camare);
        awaitPicture(edit.findViewById(R.id.head), CROP);
        click(edit, R.id.project_photo);
        AllPhotoActivity photos = next(edit, AllPhotoActivity.class);
        tap(row(photos, 0).findViewById(R.id.add_view));
        // A cancelled camera adds nothing: the list still has one row before the second,
        // successful try.
        cancelCamera(photos);
        tap(row(photos, 0).findViewById(R.id.add_view));
        picture(photos, R.id.btn_take_camare);
        // One kept photo plus one new photo plus the add cell makes 3 cells, which fill 2 rows.
        await(() -> rows(photos) == 2);
        click(photos, R.id.header_left);
        back(photos, edit);
        // The count comes from the photo list's returned result, not from the server.
        assertEquals("2张", text(edit, R.id.pic_num));
        click(edit, R.id.btn_reason_submit);
        await(edit::isFinishing);
        // The detail screen reloads once the edit form finishes; both name and count are awaited
        // because they arrive in the same answer.
        await(() -> text(info, R.id.name).equals("刘芳芳") && text(info, R.id.pic_num).equals("2张"));
        assertEquals("性别:男", text(info, R.id.sex));
        assertEquals("从业八年", text(info, R.id.brief_introduction));
        assertEquals("面部护理", text(info, R.id.good_at_project));
        awaitPicture(info.findViewById(R.id.beautician_info_top_head), CROP);
        await(() -> name(row(list, 0)).equals("刘芳芳"));
        JsonObject b = beautician(201);
        assertEquals(0, b.get("beauticianSex").getAsInt());
        assertEquals(11, b.getAsJsonArray("beauticianImgList").get(0).getAsJsonObject().get("itemImgId").getAsInt());
        assertEquals(2, b.getAsJsonArray("beauticianImgList").size());
        // Editing changes beautician 201 in place; the number of beauticians stays at two.
        assertEquals(2, backend.state().getAsJsonArray("beauticians").size());
    }

    @Test
    public void photoListAddsAndDeletesPhotosAndReturnsThemOnBack() throws Exception {
        // a shop whose id is not 1: the photos are uploaded for it
        backend.state().getAsJsonObject("shop").addProperty("shopId", 7);
        // Both values change before login, so the login answer and the shop data carry shopId 7.
        backend.state().getAsJsonObject("account").getAsJsonObject("loginUser").addProperty("shopId", 7);
        BeauticianInfoActivity info = info(list(), 1);
        click(info, R.id.btn_reason_edit);
        BeauticianInfoEditActivity edit = form(info, BeauticianInfoEditActivity.class);
        click(edit, R.id.project_photo);
        AllPhotoActivity photos = next(edit, AllPhotoActivity.class);
        assertEquals(1, rows(photos));
        // Beautician 202 has one picture, bt2a, in the left cell, with the add cell to its right.
        awaitPicture(row(photos, 0).findViewById(R.id.left), BT2A);
        assertTrue(row(photos, 0).findViewById(R.id.add_view).isShown());
        tap(row(photos, 0).findViewById(R.id.add_view));
        picture(photos, R.id.btn_pick_photo);
        await(() -> rows(photos) == 2);
        // The new photo takes row 0's right cell, and the add cell moves on to row 1.
        awaitPicture(row(photos, 0).findViewById(R.id.right), CROP);
        assertTrue(row(photos, 1).findViewById(R.id.add_view).isShown());
        // Tapping a photo offers delPopup. Deleting bt2a moves the cropped photo to the left cell,
        // and the rows shrink back to one.
        tap(row(photos, 0).findViewById(R.id.left_view));
        popup(photos, "delPopup", R.id.delete);
        await(() -> rows(photos) == 1);
        awaitPicture(row(photos, 0).findViewById(R.id.left), CROP);
        assertTrue(row(photos, 0).findViewById(R.id.add_view).isShown());
        // The back key, sent as a press and a release the way a device does, must return the
        // result just as header_left does.
        photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        back(photos, edit);
        assertEquals("1张", text(edit, R.id.pic_num));
        awaitPicture(edit.findViewById(R.id.project_photo), CROP);
        // The server still holds bt2a, because photo-list changes reach it only when the form is
        // submitted.
        JsonArray kept = beautician(202).getAsJsonArray("beauticianImgList"); // sent only on submit
        assertEquals(1, kept.size());
        assertEquals("bt2a.png", kept.get(0).getAsJsonObject().get("imgPath").getAsString());
    }

    /** Login, the shop entry of the main page, 我的美容师. */
    private BeauticianActivity list() {
        StoreActivity store = login();
        // The store button leads to StoreInfoActivity, whose view7 entry opens the beautician
        // list; two rows means the data file's beauticians have loaded.
        click(store, R.id.store);
        StoreInfoActivity shop = next(store, StoreInfoActivity.class);
        click(shop, R.id.view7);
        BeauticianActivity list = next(shop, BeauticianActivity.class);
        await(() -> rows(list) == 2);
        return list;
    }

    private BeauticianInfoActivity info(BeauticianActivity list, int i) {
        tap(row(list, i));
        BeauticianInfoActivity info = next(list, BeauticianInfoActivity.class);
        // pic_num is empty until the details have arrived, so its text marks a loaded screen.
        await(() -> text(info, R.id.pic_num).length() > 0);
        return info;
    }

    /**
     * Opens the add or edit form. Its name field takes the focus from the layout, as on a device;
     * Robolectric's getCurrentFocus() reports only what it was told, so it is told that view.
     */
    private <T extends Activity> T form(Activity from, Class<T> cls) {
        T form = next(from, cls);
        // The decor view's findFocus reports which view the layout actually focused; that view
        // must be the name field.
        View focused = form.getWindow().getDecorView().findFocus();
        assertEquals(R.id.name, focused.getId());
        shadowOf(form).setCurrentFocus(focused);
        return form;
    }

    /** Picks camera or gallery in the picture popup and answers that app and then the crop. */
    private static void picture(Activity a, int button) throws Exception {
        popup(a, "picturePopup", button);
        Intent pick = shadowOf(a).getNextStartedActivity();
        Intent data = null;
        // The camera branch answers with an empty file at the EXTRA_OUTPUT path the app chose, for
        // the app to pass on to the crop. The gallery branch returns a content URI. Either way the
        // app must then request a crop.
        if (button == R.id.btn_take_camare) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).createNewFile();
        } else {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, data);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer is an 8×8 bitmap of CROP in the "data" extra; awaitPicture later looks
        // for this colour.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(CROP);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** Hands the result of the closed screen `from` to the screen that started it. */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // from.getIntent() is the intent that was started, and Robolectric uses it to find the
        // request code the starting screen is waiting for.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private JsonObject beautician(int id) {
        for (Object o : backend.state().getAsJsonArray("beauticians")) {
            // Returns null when no beautician has the id, so callers then fail on their first
            // access.
            if (((JsonObject) o).get("shopBeauticianId").getAsInt() == id) {
                return (JsonObject) o;
            }
        }
        return null;
    }

    private static ListView listView(Activity a) {
        // The photo screen's list is all_photo_list; every other screen used here shows
        // beautician_list.
        return (ListView) a.findViewById(a instanceof AllPhotoActivity ? R.id.all_photo_list : R.id.beautician_list);
    }

    private static int rows(Activity a) {
        // Counts only the row views laid out on screen, not the adapter's item count; the lists
        // here are short enough that the two agree.
        return listView(a).getChildCount();
    }

    private static View row(Activity a, int i) {
        return listView(a).getChildAt(i);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.beautician_name)).getText().toString();
    }

    private static void tap(View v) {
        // Fails when the view has no click listener, then runs the work the click posted.
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Width of the picture the view shows (the server's are 64 px, the cropped ones 8, the app's 96). */
    private static int px(View v) {
        Drawable d = ((ImageView) v).getDrawable();
        // Returns 0 when the view shows no bitmap, such as before a load has finished.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }
}
