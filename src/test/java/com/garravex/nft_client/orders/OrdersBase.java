package com.garravex.nft_client.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the order and after-sale tests; all run as the seeded user 13800000001. */
abstract class OrdersBase extends AppTestBase {
    @Before
    public void user() {
        login("13800000001");
    }

    static void later(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts a screen with the given extras (name, value pairs), as its callers build the intent. */
    static <T extends Activity> T open(Class<T> c, Object... extras) {
        return start(new Intent(RuntimeEnvironment.getApplication(), c), c, extras);
    }

    /** Starts the screen an intent names (one the app started). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent, Class<T> c) {
        assertNotNull("nothing started", intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(intent, c);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> c, Object... extras) {
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        T a = Robolectric.buildActivity(c, intent).setup().get();
        later(10);
        return a;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of a tab-pager screen's page, once its first load has arrived. */
    static RecyclerView tab(FragmentActivity a, int index) {
        ViewPager vp = a.findViewById(R.id.view_pager);
        vp.setCurrentItem(index);
        later(600);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
        RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) f.getView().findViewById(R.id.refresh)).isRefreshing());
        return rv;
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** The id of the bean at a position. */
    static int idAt(RecyclerView rv, int pos) {
        Object bean = adapter(rv).getData().get(pos);
        try {
            return (int) bean.getClass().getMethod("getId").invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Position of the row whose bean has this id, or -1. */
    static int find(RecyclerView rv, int id) {
        for (int i = 0; i < adapter(rv).getData().size(); i++) if (idAt(rv, i) == id) return i;
        return -1;
    }

    /** The laid-out row view at a position. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row of the bean with this id; fails if the list does not hold it. */
    static View rowOf(RecyclerView rv, int id) {
        int pos = find(rv, id);
        if (pos < 0) throw new AssertionError("no row " + id);
        return row(rv, pos);
    }
}
