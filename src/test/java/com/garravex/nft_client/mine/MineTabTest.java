/*
 * Tests the mine tab of the main screen. For a logged-in account, the profile name, role, counts
 * and order badges load, and each entry starts the right screen with its type extra. Leaving the
 * app while the profile is being reloaded must not crash. The customer-service call asks for
 * CALL_PHONE before dialing. mineTab() builds MainActivity2, taps ratingBar3 to switch tabs, and
 * keeps the activity and its controller in fields that clickAndNext and the lifecycle test use.
 */
package com.garravex.nft_client.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.MyCollectQuestionAndInformationActivity;
import com.garravex.nft_client.activity.MyCouponListActivity;
import com.garravex.nft_client.activity.MyDemandListActivity;
import com.garravex.nft_client.activity.MyMessageActivity;
import com.garravex.nft_client.activity.MyOrderListActivity;
import com.garravex.nft_client.activity.UserInfoActivity;
import com.garravex.nft_client.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTabTest extends AppTestBase {
    private MainActivity2 main;
    private ActivityController<MainActivity2> ctl;

    /** Opens the mine tab from the launcher and returns its root view. */
    private View mineTab() {
        // setup() runs create, start and resume, so the fragment exists after the tab click; ctl
        // is kept so a test can later drive pause, stop and destroy.
        ctl = Robolectric.buildActivity(MainActivity2.class).setup();
        main = ctl.get();
        click(main, R.id.ratingBar3);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    /**
     * Package-visible because UserCentreTest imports it statically.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the count of the badge over an entry, expecting the QBadgeView to be the second child
     * of the entry's parent; another layout there makes the index or the cast fail.
     */
    private static int badge(View root, int id) {
        ViewGroup box = (ViewGroup) root.findViewById(id).getParent();
        return ((QBadgeView) box.getChildAt(1)).getBadgeNumber();
    }

    /**
     * Clicks an entry, asserts that it had a click listener, and returns the started intent.
     * getNextStartedActivity removes the intent it returns, so consecutive calls each see only
     * their own click's intent.
     */
    private Intent clickAndNext(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mineTabShowsProfileCountsAndBadgesAndOpensEachEntry() {
        login("13800000009");
        View mine = mineTab();
        // The wait combines the name and a badge, so the assertions below run only after both have
        // been filled in.
        waitFor(() -> text(mine, R.id.tv_name).equals("孙七") && badge(mine, R.id.tv_wait_goods) == 1);
        assertEquals("农技员", text(mine, R.id.tv_role));
        assertEquals("2", text(mine, R.id.tv_shop_num));
        assertEquals("1", text(mine, R.id.tv_goods_num));
        assertEquals("1", text(mine, R.id.tv_questions_num));
        assertEquals("1", text(mine, R.id.tv_information_num));
        assertEquals(1, badge(mine, R.id.tv_wait_payment));
        assertEquals(0, badge(mine, R.id.tv_have_paid));

        assertEquals(UserInfoActivity.class.getName(), clickAndNext(mine, R.id.img_next).getComponent().getClassName());
        Intent orders = clickAndNext(mine, R.id.tv_wait_payment);
        assertEquals(MyOrderListActivity.class.getName(), orders.getComponent().getClassName());
        // Entries that open list screens pass a type extra, and these checks pin its value for
        // each entry.
        assertEquals(1, orders.getIntExtra("type", -1));
        Intent demands = clickAndNext(mine, R.id.tv_cancel);
        assertEquals(MyDemandListActivity.class.getName(), demands.getComponent().getClassName());
        assertEquals(3, demands.getIntExtra("type", -1));
        Intent articles = clickAndNext(mine, R.id.line_information);
        assertEquals(MyCollectQuestionAndInformationActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals(1, articles.getIntExtra("type", -1));
        assertEquals(MyMessageActivity.class.getName(), clickAndNext(mine, R.id.tv_message).getComponent().getClassName());
        assertEquals(MyCouponListActivity.class.getName(), clickAndNext(mine, R.id.tv_coupon).getComponent().getClassName());
    }

    @Test
    public void leavingWhileTheProfileIsAskedAgainIsQuiet() {
        login("13800000009");
        View mine = mineTab();
        waitFor(() -> text(mine, R.id.tv_name).equals("孙七"));
        // back from the user's page, the profile is asked again; the app is closed meanwhile
        shadowOf(main).receiveResult(clickAndNext(mine, R.id.img_next), Activity.RESULT_OK, null);
        // The whole lifecycle is torn down before the reply arrives. The test has no assertion and
        // fails only if handling that late reply throws.
        ctl.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500; // the answer comes meanwhile
        // Spends 1.5 s of wall-clock time inside waitFor so the pending reply has time to be
        // delivered to the destroyed screen.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void serviceCallAsksForThePhonePermission() {
        login("13800000009");
        View mine = mineTab();
        // Tapping service opens a confirmation dialog; confirming without the permission ends in
        // the settings toast instead of a call.
        assertTrue(mine.findViewById(R.id.tv_service).performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("您没有授权该权限，请在设置中打开授权");

        // Granting CALL_PHONE on the shadow application lets the second confirmation reach the
        // call intent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(mine.findViewById(R.id.tv_service).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Used here so that work posted by the confirmation runs before the started intent is
        // read.
        waitFor(() -> true);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL with a tel: URI dials directly rather than opening the dialer, which is why
        // the permission is required.
        assertEquals("tel:4000000000", call.getDataString());
    }
}
