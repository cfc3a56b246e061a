package com.garravex.nft_client;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the shop server replacement once per JVM and waits for the app's calls to come back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @BeforeClass
    public static void startServer() {
        ShopServer.ensureStarted();
    }

    @Before
    public void seededAndLoggedOut() {
        ShopServer.reset();
        SpUtils.put("isLogin", false);
        SpUtils.put("token", "");
    }

    /** The first view of the type under root, depth first, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks each named row in turn, once listed, in the address selector dialog fed by getRegion. */
    public static void pickRegion(String... names) {
        ListView list = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (String name : names) {
            waitFor(() -> {
                for (int i = 0; i < list.getCount(); i++) {
                    if (name.equals(list.getItemAtPosition(i))) {
                        list.performItemClick(null, i, i);
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /** Logs a seeded user (password 123456) in through the login screen. */
    public static void login(String phone) {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, "123456");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
    }

    /**
     * Runs the main looper, moving its clock on by 20 ms a turn (frames, delayed posts), until the
     * condition holds (one that throws does not hold yet); network answers arrive from other threads
     * meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) {
        waitFor(condition, Duration.ofMillis(20));
    }

    /** As waitFor, but the clock stands, so no frame runs meanwhile: a list is not laid out and asks for no next page. */
    public static void waitWithoutFrames(Callable<Boolean> condition) {
        waitFor(condition, Duration.ZERO);
    }

    private static void waitFor(Callable<Boolean> condition, Duration step) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                if (condition.call()) {
                    return;
                }
                last = null;
                Thread.sleep(20);
            } catch (Exception e) {
                last = e; // not there yet, such as a row that is not laid out
            }
        }
        throw new AssertionError("timed out waiting", last);
    }

    /** No text message can be sent: the server prints each code it sends, which this reads. */
    public static String codeSentTo(String phone, Runnable send) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            send.run();
            waitFor(() -> log.toString().contains("code for " + phone));
        } finally {
            System.setOut(out);
        }
        Matcher m = Pattern.compile("code for " + phone + ": (\\d+)").matcher(log.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue(v.performClick());
    }

    /**
     * Taps v as a person would: it shows, a finger can hit it and it holds a word or a picture. Only
     * its height is measured: text has no real width under Robolectric's default graphics.
     */
    public static void press(View v) {
        String name = v.getResources().getResourceEntryName(v.getId());
        float dp = v.getResources().getDisplayMetrics().density;
        assertTrue(name + " does not show", v.isShown() && v.getWidth() > 0 && v.getHeight() >= 30 * dp);
        assertTrue(name + " holds no word or picture", showsSomething(v));
        assertTrue(v.performClick());
    }

    private static boolean showsSomething(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
