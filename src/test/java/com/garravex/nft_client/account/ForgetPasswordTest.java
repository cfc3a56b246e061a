/*
 * Drives the forgotten-password flow from the login screen, through the phone-and-code screen, to
 * the new-password screen. Each screen is built from the intent the previous one started, and each
 * result is handed back by hand with receiveResult. One test carries the new password back into a
 * successful login. The other shows that a wrong code is refused.
 */
package com.garravex.nft_client.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ForgetPasswordActivity;
import com.garravex.nft_client.activity.ForgetPasswordSetNewActivity;
import com.garravex.nft_client.activity.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordTest extends AppTestBase {
    private static final String PHONE = "13800000007";
    /**
     * Kept from forgetPasswordFromLogin because the login screen's result has to be delivered
     * against the very intent it started for result.
     */
    private Intent fromLogin;

    private Activity forgetPasswordFromLogin(ActivityController<UserLoginActivity> login) {
        click(login.get(), R.id.tv_forget_password);
        fromLogin = shadowOf(login.get()).getNextStartedActivityForResult().intent;
        assertEquals("忘记密码", fromLogin.getStringExtra("title"));
        Activity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, fromLogin).setup().get();
        type(forget, R.id.edit_phone, PHONE);
        return forget;
    }

    @Test
    public void newPasswordIsSetAndThePhoneHandedBackToTheLogin() {
        ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
        Activity forget = forgetPasswordFromLogin(login);
        // The code typed is whatever codeSentTo returns for PHONE once the get-code tap has run.
        type(forget, R.id.edit_coder, codeSentTo(PHONE, () -> click(forget, R.id.get_code)));
        click(forget, R.id.tv_next);
        waitFor(() -> shadowOf(forget).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(forget).getNextStartedActivityForResult();
        assertEquals(PHONE, next.intent.getStringExtra("phone"));
        assertEquals(1, next.intent.getIntExtra("type", 0));

        Activity setNew = Robolectric.buildActivity(ForgetPasswordSetNewActivity.class, next.intent).setup().get();
        type(setNew, R.id.edit_password, "abc12345");
        type(setNew, R.id.edit_confirm_password, "abc12345");
        click(setNew, R.id.btn_submit);
        waitFor(setNew::isFinishing);
        // Result code 124 from the set-new screen is passed unchanged up the chain: set-new to
        // forget, then forget to login. The login screen then shows PHONE in its phone field.
        assertEquals(124, shadowOf(setNew).getResultCode());

        shadowOf(forget).receiveResult(next.intent, 124, shadowOf(setNew).getResultIntent());
        assertEquals(124, shadowOf(forget).getResultCode());
        shadowOf(login.get()).receiveResult(fromLogin, 124, shadowOf(forget).getResultIntent());
        assertEquals(PHONE, ((EditText) login.get().findViewById(R.id.edit_phone)).getText().toString());

        type(login.get(), R.id.edit_password, "abc12345");
        click(login.get(), R.id.btn_login);
        // The login finishing with the new password shows that the change took effect.
        waitFor(login.get()::isFinishing);
    }

    @Test
    public void aCodeThatDoesNotMatchIsRefused() {
        Activity forget = forgetPasswordFromLogin(Robolectric.buildActivity(UserLoginActivity.class).setup());
        String code = codeSentTo(PHONE, () -> click(forget, R.id.get_code));
        // Chooses a code sure to differ from the one sent: 000000, unless that was the code sent,
        // in which case 111111.
        type(forget, R.id.edit_coder, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.tv_next);
        waitForToast("验证码错误");
        // Refusal means no next screen was started for result.
        assertNull(shadowOf(forget).getNextStartedActivityForResult());
    }
}
