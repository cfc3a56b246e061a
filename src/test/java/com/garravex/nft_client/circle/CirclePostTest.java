/*
 * These tests drive the circle post screens end to end under Robolectric: publishing a post with
 * pictures, a post's detail screen (likes, comments, deletion by its owner) and following from a
 * detail screen. The helper next() opens whichever activity the previous screen last started,
 * using that screen's own intent, so each step runs on the intent the app built. myCircle() and
 * myCircleRow() read a personal page's list once its load has settled. The looper, layout and text
 * helpers come from CircleTabTest. Results are read from toasts, adapter data and view visibility.
 */
package com.garravex.nft_client.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.CircleInfoActivity;
import com.garravex.nft_client.activity.FarmerListResult;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.MyCircleActivity;
import com.garravex.nft_client.activity.MyCirclePublishActivity;
import com.garravex.nft_client.bean.FarmerInfoResult;
import com.garravex.nft_client.bean.FarmerMyListResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.garravex.nft_client.circle.CircleTabTest.later;
import static com.garravex.nft_client.circle.CircleTabTest.layout;
import static com.garravex.nft_client.circle.CircleTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CirclePostTest extends AppTestBase {
    /** Starts what `from` asked for last, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next one. The class check fails the test at once when a tap opened some other
        // screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already resumed with its views attached.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Returns the page's post list only after the page's load has answered, with the rows laid
     * out, so myCircleRow can be called right after.
     */
    static List<FarmerMyListResult.Data.Rows.Lists> myCircle(Activity a) {
        // Moves the main looper clock 600 ms ahead so that delayed work the page posted on opening
        // gets run.
        later(600);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter<FarmerMyListResult.Data.Rows.Lists, ?> ad = (BaseQuickAdapter) rv.getAdapter();
        // The header name starts empty and is filled by the page's load, so a non-empty name shows
        // that the answer has been applied to the adapter.
        waitFor(() -> !((TextView) a.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        layout(rv);
        return ad.getData();
    }

    static View myCircleRow(Activity a, int index) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        layout(rv);
        // Post index i is at adapter position i + 1 because position 0 is not a post row. The
        // layout call comes first because findViewHolderForAdapterPosition returns null for
        // positions that have not been laid out.
        return rv.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private static List<FarmerInfoResult.Data.Comments> comments(Activity info) {
        RecyclerView rv = info.findViewById(R.id.recycler_view);
        // Reads the detail screen's comment list straight from the adapter, with no layout, so it
        // can be polled inside waitFor.
        return ((BaseQuickAdapter<FarmerInfoResult.Data.Comments, ?>) rv.getAdapter()).getData();
    }

    /**
     * Walks one post through its whole life: an empty post is refused, pictures are added and one
     * is removed, the post is published, it shows at the top of the feed, and its owner opens it
     * from their page and deletes it.
     */
    @Test
    public void publishShowsOnTheTabAndTheOwnerDeletesIt() throws Exception {
        login("13800000002");
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        click(main, R.id.ratingBar1);
        later(600);
        click(main, R.id.dynamic);
        // The publish screen is started for a result, so its intent is kept in order to hand the
        // result back to the main screen later.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        MyCirclePublishActivity publish = Robolectric.buildActivity(MyCirclePublishActivity.class, asked.intent).setup().get();
        click(publish, R.id.tv_release);
        assertEquals("请输入动态内容", ShadowToast.getTextOfLatestToast());

        // the add tile opens the picker; its answer fills the grid
        RecyclerView imgs = publish.findViewById(R.id.img_recycler_view);
        layout(imgs);
        // Before any pictures are picked, position 0 of the grid is the add tile, and tapping it
        // starts the picker.
        imgs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (int size : new int[] {3, 300, 30}) { // picked small, then large, then one taken out again
            File pic = File.createTempFile("pic", ".png");
            Files.write(pic.toPath(), new byte[size]);
            paths.add(pic.getPath());
        }
        // Three pictures plus the add tile give four grid items. The sizes make each upload easy
        // to identify later.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        assertEquals(4, imgs.getAdapter().getItemCount());
        later(20);
        // Position 2 holds the third picture (30 bytes). Removing it leaves the 3-byte and
        // 300-byte files, which are the two sizes checked after the download below.
        press(imgs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_close));
        assertEquals(3, imgs.getAdapter().getItemCount());

        type(publish, R.id.edit_content, "新买的播种机到了");
        click(publish, R.id.tv_release);
        // The publish screen finishing marks that the upload has answered. Its result code is then
        // passed on to the main screen, as the system would do on return.
        waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(asked.intent, shadowOf(publish).getResultCode(), null);
        View tab = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.garravex.nft_client.fragment.CircleFragment) tab = f.getView();
        }
        BaseQuickAdapter<FarmerListResult.Data.Rows, ?> feed = (BaseQuickAdapter) ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter();
        // The feed reloads after that result. The wait ends only when the new post is item 0, so a
        // feed that has not yet refreshed cannot pass.
        waitFor(() -> feed.getData().size() > 0 && "新买的播种机到了".equals(feed.getItem(0).getContent()));
        assertEquals("李四", feed.getItem(0).getClientName());
        // stored in the order picked
        assertEquals(2, feed.getItem(0).getImgs().size());
        for (int i = 0; i < 2; i++) {
            // Each stored picture URL is resolved against the test server's base URL and
            // downloaded. Counting the bytes one at a time gives the file length: 3 for the first
            // and 300 for the second.
            try (InputStream in = new URL(System.getProperty("nft.baseUrl") + feed.getItem(0).getImgs().get(i).getUrl()).openStream()) {
                int size = 0;
                while (in.read() >= 0) size++;
                assertEquals(i == 0 ? 3 : 300, size);
            }
        }

        // my own page (tab 我的) lists it first; its detail lets the owner delete it
        android.support.design.widget.TabLayout tabs = tab.findViewById(R.id.layout_tab);
        // Tab index 3 of the feed header opens the user's own page, which carries no clientId
        // extra.
        tabs.getTabAt(3).select();
        MyCircleActivity mine = next(main, MyCircleActivity.class);
        List<FarmerMyListResult.Data.Rows.Lists> posts = myCircle(mine);
        assertEquals("新买的播种机到了", posts.get(0).getContent());
        // The block button is hidden on the user's own page. The detail screen likewise shows
        // delete and hides follow only for the owner.
        assertEquals(View.GONE, mine.findViewById(R.id.lahei).getVisibility());
        myCircleRow(mine, 0).performClick();
        CircleInfoActivity info = next(mine, CircleInfoActivity.class);
        waitFor(() -> "新买的播种机到了".equals(text(info.getWindow().getDecorView(), R.id.tv_content)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.line_follow).getVisibility());
        click(info, R.id.tv_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A newly built page reloads from the server, so this check proves the deletion was stored
        // and not just dropped from the old adapter.
        assertFalse(myCircle(Robolectric.buildActivity(MyCircleActivity.class).setup().get()).stream()
                .anyMatch(l -> "新买的播种机到了".equals(l.getContent())));
    }

    /**
     * Opens another farmer's post from that farmer's page and exercises the detail screen's like
     * toggle, comment dialog and deletion of the user's own comment.
     */
    @Test
    public void detailLikesCommentsAndDeletesOwnComment() {
        login("13800000002");
        MyCircleActivity page = Robolectric.buildActivity(MyCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("clientId", 3)).setup().get();
        List<FarmerMyListResult.Data.Rows.Lists> posts = myCircle(page);
        assertEquals("玉米已经收完了，准备种小麦。", posts.get(0).getContent());
        myCircleRow(page, 0).performClick();
        CircleInfoActivity info = next(page, CircleInfoActivity.class);
        View root = info.getWindow().getDecorView();
        waitFor(() -> "王五".equals(text(root, R.id.tv_name)));
        // Someone who is not the owner gets INVISIBLE here, not GONE as with the follow line, so
        // the layout keeps its space.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_delete).getVisibility());

        // The like count is compared as text. Any change shows that the toggle answered, whichever
        // way it went.
        String praise = text(root, R.id.tv_praise_num);
        click(info, R.id.tv_praise_num);
        waitFor(() -> !praise.equals(text(root, R.id.tv_praise_num)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("点赞成功"));

        int before = comments(info).size();
        click(info, R.id.tv_comment);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_text)).setText("收成怎么样？");
        d.findViewById(R.id.btn_send).performClick();
        // The new comment is appended, so the list grows by exactly one. With no header in this
        // list, it lands at adapter position `before`.
        waitFor(() -> comments(info).size() == before + 1);
        assertEquals("评论 " + (before + 1), text(root, R.id.tv_comment));
        RecyclerView rv = info.findViewById(R.id.recycler_view);
        layout(rv);
        View mine = rv.findViewHolderForAdapterPosition(before).itemView;
        assertEquals("收成怎么样？", text(mine, R.id.tv_content));
        click(info, R.id.tv_praise_num);
        // A second tap on the like button undoes the first, so the count text returns to its
        // starting value.
        waitFor(() -> praise.equals(text(root, R.id.tv_praise_num)));

        // Deleting the user's own comment brings the count back to `before`, leaving the post as
        // it was found.
        mine.findViewById(R.id.tv_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> comments(info).size() == before);
    }

    /**
     * A missing post (id 99) must leave a follow button that still takes a tap. A post opened
     * while logged out must accept a follow once a login has happened and the screen has been
     * paused and resumed.
     */
    @Test
    public void followAPostThatFailedToLoadAndAfterALoginElsewhere() {
        CircleInfoActivity gone = Robolectric.buildActivity(CircleInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleInfoActivity.class).putExtra("id", 99)).setup().get();
        waitForToast("动态不存在");
        // click() asserts that a listener handled the tap, so this line checks that the button is
        // wired even when nothing was loaded.
        click(gone, R.id.tv_follow); // nothing to follow
        org.robolectric.android.controller.ActivityController<CircleInfoActivity> c = Robolectric.buildActivity(CircleInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleInfoActivity.class).putExtra("id", 2)).setup();
        CircleInfoActivity info = c.get();
        View root = info.getWindow().getDecorView();
        waitFor(() -> "王五".equals(text(root, R.id.tv_name)));
        login("13800000002");
        // Pausing and resuming runs the activity's resume step after the login, which is the only
        // point where the login can be picked up without recreating the screen.
        c.pause().resume();
        click(info, R.id.tv_follow);
        waitForToast("关注成功");
        waitFor(() -> "√已关注".equals(text(root, R.id.tv_follow)));
    }
}
