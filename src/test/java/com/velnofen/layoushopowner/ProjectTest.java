/*
 * Exercises the shop's service items reached from the main page: the list, the details, delete,
 * and the add and edit forms with the picture screen they open. projects() logs in and walks 门店
 * then 我的项目 to the list; openRow() opens details and waits for the picture count, which fills only
 * once the details have loaded. Items live in the backend's services array, which service() reads
 * to check what was saved. Camera, gallery and crop steps are answered by hand with answer(),
 * since Robolectric only records the activities a screen starts, and giveBack() delivers the
 * picture screen's result to the form that opened it.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velnofen.layoushopowner.adapter.AllServicePhotoAdapter;
import com.velnofen.layoushopowner.ui.AllServicePhotoActivity;
import com.velnofen.layoushopowner.ui.ProjectActivity;
import com.velnofen.layoushopowner.ui.ProjectInfoActivity;
import com.velnofen.layoushopowner.ui.ProjectInfoAddActivity;
import com.velnofen.layoushopowner.ui.ProjectInfoEditActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;
import com.velnofen.layoushopowner.ui.StoreInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Service items (issue 7): list, details, delete, add, edit and their pictures, from 门店 → 我的项目. */
public class ProjectTest extends AppTestBase {
    /** Colours of the data file's pictures sv1.png and sv2.png. */
    private static final int SV1 = 0xff6ed26e, SV2 = 0xfffae678;

    @Test
    public void listShowsItemsAndOpensDetailsAndAdd() {
        // The backend starts with two items.
        ProjectActivity list = projects(2);
        assertEquals("深层补水护理", rowText(list, 0, R.id.name));
        assertEquals("168.0元", rowText(list, 0, R.id.price));
        assertEquals("肩颈舒缓按摩", rowText(list, 1, R.id.name));
        assertEquals("128.0元", rowText(list, 1, R.id.price));
        // The row's picture loads asynchronously, so its colour is awaited.
        awaitPicture(row(list, 1).findViewById(R.id.project_photo), SV2);
        ProjectInfoActivity info = openRow(list, 1);
        assertEquals("肩颈舒缓按摩", text(info, R.id.header_title));
        assertEquals("128.0元", text(info, R.id.project_price));
        // header_right on the list opens the add form.
        click(list, R.id.header_right);
        next(list, ProjectInfoAddActivity.class);
    }

    @Test
    public void detailsShowPriceIntroFirstPictureAndCount() {
        // Item 302 is the list's second row; without its picture list its details must fall back
        // to the placeholder.
        service(302).remove("sShopItemImgs");
        ProjectActivity list = projects(2);
        ProjectInfoActivity info = openRow(list, 0);
        assertEquals("深层补水护理", text(info, R.id.header_title));
        assertEquals("168.0元", text(info, R.id.project_price));
        assertEquals("深层清洁后补水导入，约60分钟。", text(info, R.id.project_info));
        // The count is the number of the item's pictures with the suffix 张; item 301 has one.
        assertEquals("1张", text(info, R.id.pic_num));
        awaitPicture(info.findViewById(R.id.project_photo), SV1);

        ProjectInfoActivity bare = openRow(list, 1);
        assertEquals("0张", text(bare, R.id.pic_num));
        Drawable d = ((ImageView) bare.findViewById(R.id.project_photo)).getDrawable();
        // With no pictures the details show the default photo resource.
        assertEquals(R.mipmap.default_photo_img, shadowOf(d).getCreatedFromResId());
    }

    @Test
    public void deleteClosesDetailsAndDropsTheItem() {
        ProjectActivity list = projects(2);
        ProjectInfoActivity info = openRow(list, 1);
        // header_right on the details opens a popup; popup() is given its name and taps its delete
        // entry.
        click(info, R.id.header_right);
        popup(info, "delPopup", R.id.delete);
        // The list reloads down to one row.
        rows(list, 1);
        assertTrue(info.isFinishing());
        assertEquals("删除成功", toast());
        // the closing details do not reload the deleted item
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("深层补水护理", rowText(list, 0, R.id.name));
        // The item is gone from the backend too.
        assertEquals(1, backend.state().getAsJsonArray("services").size());
    }

    @Test
    public void addChecksNameAndPriceThenSavesWithPictures() {
        ProjectActivity list = projects(2);
        click(list, R.id.header_right);
        ProjectInfoAddActivity add = next(list, ProjectInfoAddActivity.class);
        // Checks run name, then price, then the price's form, each stopping the save with its own
        // toast.
        click(add, R.id.btn_reason_submit);
        assertEquals("服务名称不能为空！", toast());
        type(add, R.id.name, "面部刮痧");
        click(add, R.id.btn_reason_submit);
        assertEquals("价格不能为空！", toast());
        // A lone dot passes the empty check but is rejected as a malformed price.
        type(add, R.id.price, ".");
        click(add, R.id.btn_reason_submit);
        assertEquals("请输入正确的价格！", toast());
        assertFalse(add.isFinishing());
        type(add, R.id.price, "88");
        type(add, R.id.content, "疏通经络，约30分钟。");

        // view3 opens the picture screen, which starts with only the add tile.
        click(add, R.id.view3);
        AllServicePhotoActivity photo = next(add, AllServicePhotoActivity.class);
        assertEquals("+", tiles(photo));
        // A gallery picture fills the first slot, beside the add tile.
        addPicture(photo, R.id.btn_pick_photo, 0xffff0000);
        assertEquals("P+", tiles(photo));
        // header_left finishes the picture screen; giveBack delivers its result so the form shows
        // the first picture.
        click(photo, R.id.header_left);
        giveBack(photo, add);
        awaitPicture(add.findViewById(R.id.pic), 0xffff0000);

        click(add, R.id.btn_reason_submit);
        await(add::isFinishing);
        assertEquals("保存成功", toast());
        JsonArray services = backend.state().getAsJsonArray("services");
        // The new item is appended as the third, with the price stored as a number and one
        // uploaded picture.
        assertEquals(3, services.size());
        JsonObject added = services.get(2).getAsJsonObject();
        assertEquals("面部刮痧", added.get("itemName").getAsString());
        assertEquals(88.0, added.get("itemPrice").getAsDouble(), 0);
        assertEquals("疏通经络，约30分钟。", added.get("itemIntro").getAsString());
        assertEquals(1, added.getAsJsonArray("sShopItemImgs").size());
        rows(list, 3);
        assertEquals("面部刮痧", rowText(list, 2, R.id.name));
        assertEquals("88.0元", rowText(list, 2, R.id.price));
        // The reloaded list shows the new item with the picked colour.
        awaitPicture(row(list, 2).findViewById(R.id.project_photo), 0xffff0000);
    }

    @Test
    public void editComesFilledAndSavesTheChanges() {
        ProjectActivity list = projects(2);
        ProjectInfoActivity info = openRow(list, 0);
        click(info, R.id.btn_reason_edit);
        ProjectInfoEditActivity edit = next(info, ProjectInfoEditActivity.class);
        assertEquals("深层补水护理", text(edit, R.id.name));
        // The price is prefilled as the stored double's text, 168.0, without the 元 suffix.
        assertEquals("168.0", text(edit, R.id.price));
        assertEquals("深层清洁后补水导入，约60分钟。", text(edit, R.id.content));
        type(edit, R.id.name, "深层补水护理（加强）");
        // The malformed price stops the save while the new name waits in its field.
        type(edit, R.id.price, ".");
        click(edit, R.id.btn_reason_submit);
        assertEquals("请输入正确的价格！", toast());
        type(edit, R.id.price, "198.5");
        type(edit, R.id.content, "约90分钟。");
        click(edit, R.id.btn_reason_submit);
        await(edit::isFinishing);
        assertEquals("修改成功！", toast());
        JsonObject saved = service(301);
        assertEquals("深层补水护理（加强）", saved.get("itemName").getAsString());
        // Editing changes item 301 in place, so there are still two items.
        assertEquals(2, backend.state().getAsJsonArray("services").size());
        // The details screen still open behind the form reloads itself.
        await(() -> text(info, R.id.project_price).equals("198.5元"));
        assertEquals("约90分钟。", text(info, R.id.project_info));
        // The list behind both reloads as well.
        await(() -> rowText(list, 0, R.id.name).equals("深层补水护理（加强）"));
        assertEquals("198.5元", rowText(list, 0, R.id.price));
    }

    @Test
    public void picturesAddDeleteAndReturnToTheForm() {
        ProjectActivity list = projects(2);
        ProjectInfoActivity info = openRow(list, 0);
        click(info, R.id.btn_reason_edit);
        ProjectInfoEditActivity edit = next(info, ProjectInfoEditActivity.class);
        click(edit, R.id.view3);
        AllServicePhotoActivity photo = next(edit, AllServicePhotoActivity.class);
        // Item 301's one picture plus the add tile.
        assertEquals("P+", tiles(photo));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the camera writes to the card
        // The first camera attempt is cancelled and must add nothing.
        photoRow(photo, 0).findViewById(R.id.add_view).performClick();
        cancelCamera(photo);
        // A camera picture takes the row's second slot, pushing the add tile onto a new row: PP,+.
        addPicture(photo, R.id.btn_take_camare, 0xff0000ff);
        assertEquals("PP,+", tiles(photo));
        awaitPicture(photoRow(photo, 0).findViewById(R.id.right), 0xff0000ff);
        // Deleting the left picture, the item's original, shifts the new one into the left slot.
        photoRow(photo, 0).findViewById(R.id.left_view).performClick();
        popup(photo, "delPopup", R.id.delete);
        assertEquals("P+", tiles(photo));
        awaitPicture(photoRow(photo, 0).findViewById(R.id.left), 0xff0000ff);
        // A back press, down then up, finishes the screen with its result just as header_left
        // does.
        photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        photo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        giveBack(photo, edit);
        // The form now shows the camera picture as its first.
        awaitPicture(edit.findViewById(R.id.pic), 0xff0000ff);
    }

    /** Logs in, opens 门店 on the main page, then 我的项目; waits for the list's rows. */
    private ProjectActivity projects(int rows) {
        StoreActivity store = login();
        click(store, R.id.store);
        StoreInfoActivity shop = next(store, StoreInfoActivity.class);
        click(shop, R.id.view6);
        ProjectActivity list = next(shop, ProjectActivity.class);
        // The caller passes the row count to wait for, as the backend holds it.
        rows(list, rows);
        return list;
    }

    private static void rows(ProjectActivity list, int n) {
        ListView lv = list.findViewById(R.id.project_list);
        // Both the adapter and the laid-out children must reach n, so rows are drawn before they
        // are read.
        await(() -> lv.getAdapter().getCount() == n && lv.getChildCount() == n);
    }

    private static View row(ProjectActivity list, int i) {
        // getChildAt counts visible children, matching the position only while the list sits at
        // its top.
        return ((ListView) list.findViewById(R.id.project_list)).getChildAt(i);
    }

    private static String rowText(ProjectActivity list, int i, int id) {
        return ((android.widget.TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Taps row i and opens the details it starts, waiting for their answer. */
    private ProjectInfoActivity openRow(ProjectActivity list, int i) {
        row(list, i).performClick();
        ProjectInfoActivity info = next(list, ProjectInfoActivity.class);
        // pic_num stays empty until the details answer, so its text marks the load.
        await(() -> text(info, R.id.pic_num).length() > 0);
        return info;
    }

    private JsonObject service(int id) {
        // Returns the backend's own element, or null for an unknown id.
        for (com.google.gson.JsonElement e : backend.state().getAsJsonArray("services")) {
            if (e.getAsJsonObject().get("shopServiceItemId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static View photoRow(AllServicePhotoActivity photo, int i) {
        return ((ListView) photo.findViewById(R.id.all_photo_list)).getChildAt(i);
    }

    /** The rows of the picture screen: P a picture, + the add tile, rows split by commas. */
    private static String tiles(AllServicePhotoActivity photo) {
        ListView lv = photo.findViewById(R.id.all_photo_list);
        // Waits until every adapter row is laid out, so every row can be read.
        await(() -> lv.getChildCount() == lv.getAdapter().getCount());
        StringBuilder s = new StringBuilder();
        // Each row has two picture slots and an add tile: one picture gives P+, two pictures give
        // PP with the tile on the next row, PP,+.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            s.append(i > 0 ? "," : "");
            s.append(r.findViewById(R.id.left_view).getVisibility() == View.VISIBLE ? "P" : "");
            s.append(r.findViewById(R.id.right_view).getVisibility() == View.VISIBLE ? "P" : "");
            s.append(r.findViewById(R.id.add_view).getVisibility() == View.VISIBLE ? "+" : "");
        }
        return s.toString();
    }

    /** Taps the add tile and the source, answers camera/gallery and crop, waits for the upload. */
    private static void addPicture(AllServicePhotoActivity photo, int source, int argb) {
        ListView lv = photo.findViewById(R.id.all_photo_list);
        // The adapter's picture count before the upload, compared at the end.
        int before = ((AllServicePhotoAdapter) lv.getAdapter()).getList().size();
        // The add tile sits in the last row.
        lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.add_view).performClick();
        popup(photo, "picturePopup", source);
        // The gallery answers with a content URI; the camera's answer carries no data.
        answer(photo, source == R.id.btn_pick_photo ? new Intent().setData(Uri.parse("content://media/external/images/media/7")) : null);
        // The crop answer carries a small bitmap of one colour in its data extra, so the uploaded
        // picture can be recognised by colour.
        Bitmap crop = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        crop.eraseColor(argb);
        answer(photo, new Intent().putExtra("data", crop));
        await(() -> ((AllServicePhotoAdapter) lv.getAdapter()).getList().size() == before + 1);
    }

    private static void answer(Activity a, Intent data) {
        // Answers the next recorded start request, camera, gallery or crop, with RESULT_OK.
        Intent started = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        // Idling runs the screen's result handling before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the picture screen's result back to the screen that started it. */
    private static void giveBack(AllServicePhotoActivity photo, Activity caller) {
        // Only a finished screen has a result to hand back.
        assertTrue(photo.isFinishing());
        // The picture screen's own start intent identifies the request, answered with the code and
        // intent it set.
        shadowOf(caller).receiveResult(photo.getIntent(), shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
