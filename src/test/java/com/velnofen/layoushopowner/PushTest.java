/*
 * Checks the push wiring: opening the main page registers the device's push channel and user ids
 * for user 1001 with the backend, and a push message broadcast to the app makes the main page
 * fetch the shop again.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.JsonObject;
import com.velnofen.layoushopowner.ui.StoreActivity;

import org.junit.Test;

public class PushTest extends AppTestBase {

    @Test
    public void openingTheMainPageBindsThePushChannelForTheUser() {
        login();
        // Registration ends after login returns, so the binding is awaited.
        await(() -> backend.state().getAsJsonObject("bindings").has("1001"));
        JsonObject binding = backend.state().getAsJsonObject("bindings").getAsJsonObject("1001");
        assertFalse(binding.get("baidu_channel_id").getAsString().isEmpty());
        assertFalse(binding.get("baidu_user_id").getAsString().isEmpty());
    }

    @Test
    public void aPushedMessageReloadsTheMainPage() {
        StoreActivity store = login();
        // The new name can only appear if the push makes the page reload.
        backend.state().getAsJsonObject("shop").addProperty("shopName", "花漾美容会所二店");
        store.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(store.getPackageName())
                .putExtra("message_string", "您有新的预约订单"));
        await(() -> text(store, R.id.store_name).equals("花漾美容会所二店"));
        assertEquals("花漾美容会所二店", text(store, R.id.store_name));
    }
}
