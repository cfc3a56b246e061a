/*
 * Checks the two main screens: MainActivity2, with buttons over a pager, and MainActivity, with a
 * TabLayout, logged out and logged in. find() walks the visible view tree depth-first and returns
 * the first match, waitForText() waits until such a TextView shows under the window's decor view,
 * and assertLoginAsked() takes the next start-for-result and checks it opens the login screen. On
 * MainActivity2 the ids ratingBar1, ratingBar2 and ratingBar3 act as the buttons for the circle,
 * cart and mine pages. The logged-in test adds to the cart through the API before the screen
 * opens, so the badge and cart show it.
 */
package com.garravex.nft_client.start;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MainActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.UserInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreensTest extends AppTestBase {
    /** The first shown view of the given class or with the given text under root, or null. */
    static View find(View root, Class<?> type, String text) {
        // A view not shown, itself or through a hidden parent, ends the search of its whole
        // subtree.
        if (!root.isShown()) {
            return null;
        }
        // With a text given, the match casts to TextView, so type must then be TextView or a
        // subclass.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // Children are searched in order and the first match in any of them is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void waitForText(Activity activity, String text) {
        waitFor(() -> find(activity.getWindow().getDecorView(), TextView.class, text) != null);
    }

    private static void assertLoginAsked(Activity activity) {
        // Taking the intent removes it, so each call checks a different start.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherShowsHomeDataAndAsksForLoginOnCartAndMine() {
        Activity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ViewPager pager = main.findViewById(R.id.no_srocllview_page);
        // '种子' appearing means the home page's data has been bound.
        waitForText(main, "种子");
        click(main, R.id.ratingBar2);
        assertLoginAsked(main);
        click(main, R.id.ratingBar3);
        assertLoginAsked(main);
        // Both refused buttons left the pager on page 0.
        assertEquals(0, pager.getCurrentItem());
        click(main, R.id.ratingBar1);
        assertEquals(1, pager.getCurrentItem());
        // Fragment 1 in the manager's list is the page the pager now shows.
        View circle = ((MainActivity2) main).getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView posts = circle.findViewById(R.id.recycler_view);
        waitFor(() -> !((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().isEmpty());
    }

    @Test
    public void loggedInTabsShowTheUsersData() throws Exception {
        login("13800000008");
        String token = (String) SpUtils.get("token", "");
        // The code "200" marks the API call as accepted.
        assertEquals("200", ServiceGenerator.createService(HttpServices.class).addCart(3, 1, token)
                .execute().body().getResult().getCode());
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
        Activity main = screen.get();
        // The badge is searched for in the parent of the cart button.
        QBadgeView badge = first((View) main.findViewById(R.id.btn_cart).getParent(), QBadgeView.class);
        waitFor(() -> badge.getBadgeNumber() == 3);
        click(main, R.id.ratingBar2);
        View cart = ((MainActivity2) main).getSupportFragmentManager().getFragments().get(2).getView();
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        waitFor(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        // performClick returns true only if the view has a click listener; the settlement button
        // then shows 3 in its count.
        assertTrue(cart.findViewById(R.id.all_select).performClick());
        assertEquals("结算(3)", ((TextView) cart.findViewById(R.id.btn_settlement)).getText().toString());
        click(main, R.id.ratingBar3);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.no_srocllview_page)).getCurrentItem());
        waitForText(main, "赵六");

        // logging out in the user centre goes back to the main screen, without the cart's count
        UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        click(centre, R.id.btn_logout);
        waitFor(centre::isFinishing);
        // newIntent hands the intent the user centre started to the main screen already running,
        // which clears the badge.
        screen.newIntent(shadowOf(centre).getNextStartedActivity());
        waitFor(() -> badge.getBadgeNumber() == 0);
    }

    @Test
    public void backTwiceExits() {
        Activity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The first back press only shows the toast; the second, sent right after, finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabLayoutVariantAsksForLoginOnMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "种子");
        // The TabLayout is found by position, as the second child of the content's root view.
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        TabLayout tabs = (TabLayout) content.getChildAt(1);
        tabs.getTabAt(3).select();
        assertLoginAsked(main);
        tabs.getTabAt(1).select(); // the circle, not shown yet, lost its view while mine showed
        // Waits until layout_tab can be found again.
        waitFor(() -> main.findViewById(R.id.layout_tab) != null);
        // Nothing is asserted after this back press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
