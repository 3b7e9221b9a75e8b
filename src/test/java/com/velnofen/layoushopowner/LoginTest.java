/*
 * Drives the login screen against the test backend: a correct login must reach the main page
 * showing user 1001's shop name and address, while a refused password must leave the login screen
 * open with the server's message and start nothing.
 */
package com.velnofen.layoushopowner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velnofen.layoushopowner.common.AppConfig;
import com.velnofen.layoushopowner.ui.LoginActivity;
import com.velnofen.layoushopowner.ui.StoreActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensTheMainPageWithTheShop() {
        StoreActivity store = login();
        assertEquals("1001", AppConfig.loginUser.userId);
        assertEquals("花漾美容会所", text(store, R.id.store_name));
        assertEquals("北京市朝阳区建国路88号", text(store, R.id.store_location));
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.user_name, "13800138000");
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        // The server's answer arrives asynchronously, so the toast is polled before its text is
        // compared.
        await(() -> toast() != null);
        assertEquals("用户名或密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }
}
