/*
 * Supplies the shared helpers of the mine-area tests. They start activities fully set up, read
 * TextView text from a root view or an activity window, and idle past the lists' delayed first
 * load. They also force RecyclerViews to a fixed 1080x1920 layout so their rows exist and can be
 * read or clicked. rows() and list() lay the list out themselves; clickRow does not, so callers
 * lay out first, as MessagesTest.openRow does.
 */
package com.garravex.nft_client.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.nft_client.AppTestBase;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the mine area's tests. */
abstract class MineTestBase extends AppTestBase {
    /**
     * setup() drives the activity through create, start and resume, so its views exist when this
     * returns.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Lets the lists' delayed first loads (500 ms) run. */
    static void later() {
        // 600 ms covers the 500 ms delay with a margin; idleFor advances the paused main looper's
        // clock and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails the test instead of returning null when the activity holds no fragment of that
        // type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's list (recycler_view), laid out. */
    static RecyclerView list(Fragment f) {
        return laidOut(f.getView().findViewById(com.garravex.nft_client.R.id.recycler_view));
    }

    /**
     * Without an explicit measure and layout the RecyclerView has no size and creates no child
     * rows. The exact 1080x1920 spec gives it a phone-sized area, so only rows fitting that height
     * exist.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The texts of view `id` in the list's rows, top down (rows without it are skipped). */
    static List<String> rows(RecyclerView rv, int id) {
        // Lays the list out again first so rows added since the last pass are bound; an empty list
        // gives an empty result, and only on-screen children are read.
        laidOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static void clickRow(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes this throw; assertTrue fails if the row has no click listener.
        assertTrue(rv.findViewHolderForAdapterPosition(position).itemView.performClick());
    }
}
