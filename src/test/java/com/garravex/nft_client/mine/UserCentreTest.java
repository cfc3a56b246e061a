/*
 * Tests the user-centre screens against the test server. It changes the name and region through
 * their edit screens, uploads a picked portrait, and logs out with the token cleared both locally
 * and on the server. It also changes the phone number through a two-step check with a verification
 * code, then logs in with the new number. Edit screens are started by hand from the intents
 * UserInfoActivity records. Their effect shows on the info screen after receiveResult delivers a
 * result back.
 */
package com.garravex.nft_client.mine;

import android.app.Activity;
import android.content.Intent;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.AiterPhoneActivity;
import com.garravex.nft_client.activity.AiterUserInfoActivity;
import com.garravex.nft_client.activity.AlterAddressActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.UserInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.utils.SpUtils;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static com.garravex.nft_client.mine.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCentreTest extends AppTestBase {
    /**
     * Same as MineTestBase.start; kept here because this class extends AppTestBase, not
     * MineTestBase.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static UserInfoActivity userInfo() {
        return start(UserInfoActivity.class, new Intent());
    }

    private static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void userCentreChangesNameRegionPortraitAndLogsOut() throws Exception {
        login("13800000091");
        UserInfoActivity info = userInfo();
        waitFor(() -> shown(info, R.id.tv_name).equals("周八"));
        assertEquals("13800000091", shown(info, R.id.tv_phone));
        assertEquals("山东省 济南市 历城区幸福村8组", shown(info, R.id.tv_address));

        click(info, R.id.line_name);
        // The click only queues an intent. The edit screen is built from it, and the same intent
        // is later passed to receiveResult as the request being answered.
        Intent nameIntent = shadowOf(info).getNextStartedActivity();
        AiterUserInfoActivity name = start(AiterUserInfoActivity.class, nameIntent);
        click(name, R.id.btn_next);
        // An empty name is refused with a toast and the screen stays open.
        assertEquals("请填写您的真实姓名", ShadowToast.getTextOfLatestToast());
        type(name, R.id.edit_content, "周小八");
        click(name, R.id.btn_next);
        waitFor(name::isFinishing);
        // The result code is RESULT_CANCELED, yet the info screen still shows the new name, so its
        // refresh does not depend on the code.
        shadowOf(info).receiveResult(nameIntent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shown(info, R.id.tv_name).equals("周小八"));

        click(info, R.id.line_address);
        Intent addressIntent = shadowOf(info).getNextStartedActivity();
        AlterAddressActivity address = start(AlterAddressActivity.class, addressIntent);
        click(address, R.id.btn_next);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        click(address, R.id.tv_area);
        pickRegion("河南省", "郑州市", "中牟县");
        // The region field shows the names joined without spaces; the info screen later shows them
        // space-separated with the street appended.
        assertEquals("河南省郑州市中牟县", shown(address, R.id.tv_area));
        type(address, R.id.edit_address, "城东路1号");
        click(address, R.id.btn_next);
        waitFor(address::isFinishing);
        shadowOf(info).receiveResult(addressIntent, Activity.RESULT_CANCELED, null);
        waitFor(() -> shown(info, R.id.tv_address).equals("河南省 郑州市 中牟县城东路1号"));

        click(info, R.id.line_portrait);
        Intent pickIntent = shadowOf(info).getNextStartedActivity();
        // A temp file holding a short PNG header is handed back as the picker's selection under
        // KEY_SELECTED_PHOTOS, which leads to the upload and its success toast.
        File picture = File.createTempFile("portrait", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(picture.getPath()));
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        waitForToast("头像修改成功");

        // The token is saved before logout so it can be put back afterwards; reusing it must then
        // fail, showing that it was dropped beyond the app.
        String token = (String) SpUtils.get("token", "");
        click(info, R.id.btn_logout);
        waitFor(info::isFinishing);
        // Logout returns to MainActivity2 and clears the isLogin flag and the stored token.
        assertEquals(MainActivity2.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertFalse((boolean) SpUtils.get("isLogin", true));
        assertEquals("", SpUtils.get("token", "x"));
        // the server has dropped the token too
        SpUtils.put("token", token);
        userInfo();
        waitForToast("登录过期");
    }

    @Test
    public void phoneChangeNeedsAFreeNumberAndItsCode() {
        login("13800000092");
        UserInfoActivity info = userInfo();
        waitFor(() -> shown(info, R.id.tv_phone).equals("13800000092"));
        click(info, R.id.line_phone);
        AiterUserInfoActivity step1 = start(AiterUserInfoActivity.class, shadowOf(info).getNextStartedActivity());
        // The first step shows the current number at the end of its description.
        assertTrue(shown(step1, R.id.tv_describe).endsWith("当前手机号:13800000092"));
        // A ten-digit number fails the format check with an immediate toast, while the refusal of
        // a registered number arrives later, hence waitForToast.
        type(step1, R.id.edit_content, "1380000009");
        click(step1, R.id.btn_next);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.edit_content, "13800000001");
        click(step1, R.id.btn_next);
        waitForToast("该手机号已注册");

        type(step1, R.id.edit_content, "13900000092");
        // codeSentTo captures the verification code issued for that number while the block runs,
        // and the block sends the code and reaches step two.
        String code = codeSentTo("13900000092", () -> {
            click(step1, R.id.btn_next);
            waitForToast("验证码已发送");
        });
        Intent step2Intent = shadowOf(step1).getNextStartedActivity();
        AiterPhoneActivity step2 = start(AiterPhoneActivity.class, step2Intent);
        assertEquals("13900000092", shown(step2, R.id.tv_phone));
        // Types a code sure to differ from the real one: if the issued code is 000000, 111111 is
        // typed, otherwise 000000.
        type(step2, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        type(step2, R.id.edit_password, "abc123");
        // Mismatched passwords are refused before the code is checked; the wrong-code toast only
        // comes once the passwords match.
        type(step2, R.id.edit_confirm_password, "abc124");
        click(step2, R.id.btn_submit);
        assertEquals("密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.edit_confirm_password, "abc123");
        click(step2, R.id.btn_submit);
        waitForToast("验证码错误");
        type(step2, R.id.edit_code, code);
        click(step2, R.id.btn_submit);
        waitFor(step2::isFinishing);
        // Step two finishes with result code 186, and delivering that code to step one makes it
        // finish too, closing both screens.
        assertEquals(186, shadowOf(step2).getResultCode());
        shadowOf(step1).receiveResult(step2Intent, 186, null);
        assertTrue(step1.isFinishing());

        // Logging in with the new number and password shows the change took effect.
        Activity login = start(UserLoginActivity.class, new Intent());
        type(login, R.id.edit_phone, "13900000092");
        type(login, R.id.edit_password, "abc123");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }
}
