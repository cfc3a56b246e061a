/*
 * Checks the login screen against the server's answers. A good login finishes with RESULT_OK and
 * stores isLogin, token, clientId and userName in SpUtils. A wrong password keeps the screen open
 * with the server's message, and a malformed phone is rejected at once. loginWith only fills in
 * and submits, leaving each test to choose what to wait for.
 */
package com.garravex.nft_client.account;

import android.app.Activity;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    private Activity loginWith(String phone, String password) {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    @Test
    public void loginStoresWhatTheOtherScreensRead() {
        Activity login = loginWith("13800000001", "123456");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // These are the SpUtils keys the other screens read: isLogin must be true and the token
        // non-empty, and client id 1 and the name are the values expected for 13800000001.
        assertTrue((boolean) SpUtils.get("isLogin", false));
        assertFalse(((String) SpUtils.get("token", "")).isEmpty());
        assertEquals(1, (int) SpUtils.get("clientId", 0));
        assertEquals("张三", SpUtils.get("userName", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = loginWith("13800000001", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse((boolean) SpUtils.get("isLogin", false));
    }

    @Test
    public void phoneIsCheckedBeforeAnyRequest() {
        loginWith("12345678901", "123456");
        // Asserted straight after the click with no waitFor, so the toast comes from the screen's
        // own phone check and not from a reply.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
    }
}
