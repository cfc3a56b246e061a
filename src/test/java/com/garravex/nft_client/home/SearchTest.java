/*
 * Tests the search screen: keyword searches filling the goods list, and row clicks opening goods
 * detail. It also covers the search history shown when the box is emptied and its clear action,
 * plus the toasts for an empty keyword and for a missing phone-state permission. The activity is
 * built through open, which grants permissions and sets the device software version first. The
 * list helpers come from HomeTabTest.
 */
package com.garravex.nft_client.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static com.garravex.nft_client.home.HomeTabTest.clickRow;
import static com.garravex.nft_client.home.HomeTabTest.layout;
import static com.garravex.nft_client.home.HomeTabTest.next;
import static com.garravex.nft_client.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {
    /**
     * Returns the adapter of the list with the given id, or null while the list has none set; the
     * first test waits on that.
     */
    static BaseQuickAdapter adapter(SearchActivity a, int id) {
        return (BaseQuickAdapter) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    static SearchActivity open(String terminal) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the activity is built, so the phone-state toast seen
        // in the other test does not appear.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Each test passes its own string as the device software version that TelephonyManager
        // reports.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceSoftwareVersion(terminal);
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** A pull on the list: the spinner shows and the list's refresh listener runs. */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // Reaches SwipeRefreshLayout's private listener field by name. getDeclaredField throws
        // NoSuchFieldException if the support library has no field of that name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on before the listener runs, as a real pull does, so a test can
        // wait for the listener's work to turn it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void searchKeepsHistoryAndClearsIt() throws Exception {
        SearchActivity a = open("home-search-1");
        waitFor(() -> adapter(a, R.id.recycler_view_history) != null);
        // Nothing has been searched yet, so the history starts empty.
        assertTrue(adapter(a, R.id.recycler_view_history).getData().isEmpty());

        type(a, R.id.search_text, "种子");
        SwipeRefreshLayout refresh = a.findViewById(R.id.refresh);
        pull(refresh); // before any search
        // The pull must finish before the search is submitted.
        waitFor(() -> !refresh.isRefreshing());
        click(a, R.id.tv_submit);
        RecyclerView goods = a.findViewById(R.id.recycler_view_goods);
        waitFor(() -> adapter(a, R.id.recycler_view_goods).getData().size() == 3);
        assertEquals("丰收 番茄种子 50克/袋", text(layout(goods), 0, R.id.title));
        clickRow(goods, 2);
        Intent i = next(a);
        assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        // Row 2 of the three results carries goods id 3.
        assertEquals(3, i.getIntExtra("id", 0));
        // the list asks for its next page, a search as well, before the next keyword goes
        waitFor(() -> "没有更多数据".equals(((TextView) layout(goods).getChildAt(goods.getChildCount() - 1)).getText().toString()));

        type(a, R.id.search_text, "复合肥");
        click(a, R.id.tv_submit);
        waitFor(() -> adapter(a, R.id.recycler_view_goods).getData().size() == 1);
        // Emptying the box brings the history list back, now holding both keywords.
        type(a, R.id.search_text, "");
        waitFor(() -> adapter(a, R.id.recycler_view_history).getData().size() == 2);
        RecyclerView history = layout(a.findViewById(R.id.recycler_view_history));
        // header row first, newest search first
        assertEquals("复合肥", text(history, 1, R.id.tv_content));
        assertEquals("种子", text(history, 2, R.id.tv_content));
        // Tapping a history entry puts its keyword back in the search box.
        history.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content).performClick();
        assertEquals("种子", ((TextView) a.findViewById(R.id.search_text)).getText().toString());

        // The box is emptied again to show the history. Position 3 follows the header and the two
        // entries and holds the delete control.
        type(a, R.id.search_text, "");
        waitFor(() -> adapter(a, R.id.recycler_view_history).getData().size() == 2);
        history = layout(a.findViewById(R.id.recycler_view_history));
        press(history.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.line_delete));
        waitForToast("清除成功");
        waitFor(() -> adapter(a, R.id.recycler_view_history).getData().isEmpty());
    }

    @Test
    public void emptyKeywordAndMissingPermission() {
        // This test builds the activity without open, so no permission is granted and the
        // phone-state toast comes first. Submitting with an empty box then gives the empty-keyword
        // toast.
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForToast("请在权限设置中打读取电话状态权限");
        click(a, R.id.tv_submit);
        waitForToast("请输入搜索内容");
    }
}
