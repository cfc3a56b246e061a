/*
 * Drives the question-and-answer screens in Robolectric against ShopServer: the question list,
 * where a row is liked, followed, commented on and opened, and the question detail, where comments
 * and replies are added and deleted and the owner deletes the question. The private helpers open a
 * detail screen for a question id and wait for it to load, read the comment adapter's data, lay
 * out the list so a row view can be reached, and fill and submit the latest comment dialog. Each
 * step acts on server state left by the steps before it in the same test, so the order of steps
 * inside a test matters.
 */
package com.garravex.nft_client.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.AgricultureQuestionAndAnswerActivity;
import com.garravex.nft_client.activity.QuestionAndAnswerInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.bean.QuestionInfoResult;
import com.garravex.nft_client.bean.QuestionListResult;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ShopServer;

import java.util.List;

import static com.garravex.nft_client.circle.CirclePostTest.next;
import static com.garravex.nft_client.circle.CircleTabTest.later;
import static com.garravex.nft_client.circle.CircleTabTest.layout;
import static com.garravex.nft_client.circle.CircleTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionTest extends AppTestBase {
    /**
     * Passes the id as the "questionId" extra and waits until tv_name has text, which is the sign
     * the question has loaded; it cannot be used for a question the server no longer has, because
     * then the name stays empty.
     */
    private static QuestionAndAnswerInfoActivity detail(int questionId) {
        QuestionAndAnswerInfoActivity a = Robolectric.buildActivity(QuestionAndAnswerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAndAnswerInfoActivity.class).putExtra("questionId", questionId)).setup().get();
        waitFor(() -> !text(a.getWindow().getDecorView(), R.id.tv_name).isEmpty());
        return a;
    }

    /**
     * Reads the adapter again on every call, so a waitFor lambda built on it sees the data as it
     * is at that moment.
     */
    private static List<QuestionInfoResult.Data.Comments> comments(QuestionAndAnswerInfoActivity a) {
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /**
     * The list is laid out first because findViewHolderForAdapterPosition returns null for a
     * position that has no bound holder, and the itemView call would then throw.
     */
    private static View commentRow(QuestionAndAnswerInfoActivity a, int index) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * The caller must already have opened a comment dialog; the 250 ms pause lets it show before
     * getLatestDialog is read.
     */
    private static void send(String content) {
        later(250);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_text)).setText(content);
        d.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void listLikesCollectsCommentsAndOpensDetail() {
        // Acts as the user with this phone number, so likes, follows and comments below belong to
        // that account.
        login("13800000002");
        AgricultureQuestionAndAnswerActivity qa = Robolectric.buildActivity(AgricultureQuestionAndAnswerActivity.class).setup().get();
        later(600);
        RecyclerView rv = qa.findViewById(R.id.recycler_view);
        BaseQuickAdapter<QuestionListResult.Data.Rows, ?> ad = (BaseQuickAdapter) rv.getAdapter();
        waitFor(() -> !ad.getData().isEmpty());
        // Finds question 2 by id rather than by position; get() throws if it is not among the
        // loaded rows.
        int i = ad.getData().indexOf(ad.getData().stream().filter(r -> r.getId() == 2).findFirst().get());
        QuestionListResult.Data.Rows q = ad.getItem(i);
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(i).itemView;
        assertEquals("小麦什么时候追肥最好？", text(row, R.id.tv_content));

        // A tap flips the like, so the expected count depends on the state before it: with zanNum
        // 5 and isZan 1 it becomes 4, with isZan 0 it becomes 6.
        int zans = q.getZanNum() + (q.getIsZan() == 1 ? -1 : 1);
        CircleTabTest.click(row, R.id.tv_praise_num);
        waitFor(() -> ad.getItem(i).getZanNum() == zans);
        // The first tap flips the follow, and its toast depends on the old state; the second tap
        // restores it, so the server is left as it was found.
        int followed = q.getIsFollow();
        CircleTabTest.click(row, R.id.tv_follow);
        waitForToast(followed == 1 ? "取消收藏成功" : "收藏成功");
        assertEquals(1 - followed, ad.getItem(i).getIsFollow());
        CircleTabTest.click(row, R.id.tv_follow);
        waitFor(() -> ad.getItem(i).getIsFollow() == followed);

        // The count is read before commenting; the new comment is later expected at index count in
        // the detail list, that is, after every earlier comment.
        int count = q.getCommentNum();
        // Laid out again because the tap may have rebound the row, and the holder from before may
        // be stale.
        layout(rv);
        CircleTabTest.click(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tv_review_num);
        send("拔节期再补一次");
        waitForToast("评论成功");
        layout(rv);
        // The label is the word followed by two spaces and the count, e.g. 4 comments becoming "评论
        // 5".
        assertEquals("评论  " + (count + 1), text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tv_review_num));

        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        QuestionAndAnswerInfoActivity info = next(qa, QuestionAndAnswerInfoActivity.class);
        waitFor(() -> comments(info).size() == count + 1);
        assertEquals("拔节期再补一次", comments(info).get(count).getContent());
        // The user's own comment shows the delete label instead of the reply label, and the same
        // view deletes it.
        assertEquals("删除", text(commentRow(info, count), R.id.tv_reply));
        commentRow(info, count).findViewById(R.id.tv_reply).performClick();
        waitForToast("删除成功");
        waitFor(() -> comments(info).size() == count);
    }

    @Test
    public void listEndsItsLoadingWhenALoadFails() {
        // No login here: the list loads for a guest.
        AgricultureQuestionAndAnswerActivity qa = Robolectric.buildActivity(AgricultureQuestionAndAnswerActivity.class).setup().get();
        later(600);
        RecyclerView rv = qa.findViewById(R.id.recycler_view);
        waitFor(() -> !((BaseQuickAdapter) rv.getAdapter()).getData().isEmpty());
        // Only the list path is broken, and only after page 1 has arrived, so the failure hits the
        // next page.
        ShopServer.breakPath("api/user/question/list", 500);
        // laid out, the load-more row asks for page 2, which fails
        waitFor(() -> {
            // Laid out on every poll so the last child, the load-more row, is bound and shows its
            // current text.
            layout(rv);
            return "加载失败，点击重试".equals(((TextView) rv.getChildAt(rv.getChildCount() - 1)).getText().toString());
        });
        // The path is broken again with 0 instead of 500, the code used elsewhere for a dropped
        // line; the fresh screen's first load then fails, and the test passes only if the refresh
        // indicator stops.
        ShopServer.breakPath("api/user/question/list", 0);
        AgricultureQuestionAndAnswerActivity again = Robolectric.buildActivity(AgricultureQuestionAndAnswerActivity.class).setup().get();
        later(600);
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) again.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void detailRepliesToAnotherCommentAndDeletesTheReply() {
        login("13800000002");
        QuestionAndAnswerInfoActivity info = detail(2);
        // Question 2 is not this user's, so the delete control stays hidden; question 70 below is,
        // and shows it.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.tv_delete).getVisibility());
        // The comment written by person 3 is chosen; being another user's, it offers a reply
        // instead of a delete.
        int i = comments(info).indexOf(comments(info).stream().filter(c -> c.getPersonId() == 3).findFirst().get());
        assertEquals("回复", text(commentRow(info, i), R.id.tv_reply));
        commentRow(info, i).findViewById(R.id.tv_reply).performClick();
        later(250);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("回复:王五", ((TextView) d.findViewById(R.id.edit_text)).getHint().toString());
        // An empty send is refused at once with a toast, without waiting, so no request is made.
        d.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send("谢谢王师傅");
        waitForToast("评论成功");
        // A reply is nested under the comment it answers, in that comment's own getComments list,
        // not added as a new top-level comment.
        waitFor(() -> comments(info).get(i).getComments().size() == 1);
        RecyclerView replies = commentRow(info, i).findViewById(R.id.recycler_view_reply);
        View reply = replies.findViewHolderForAdapterPosition(0).itemView;
        // A reply row reads as replier, the reply word, the person replied to, then " : " and the
        // text.
        assertEquals("李四回复王五 : 谢谢王师傅", text(reply, R.id.tv_content));
        reply.findViewById(R.id.tv_delete).performClick();
        waitForToast("删除成功");
        waitFor(() -> comments(info).get(i).getComments().isEmpty());
    }

    @Test
    public void ownerDeletesOwnQuestionAndLoggedOutLikeAsksForLogin() {
        QuestionAndAnswerInfoActivity guest = detail(2);
        // As a guest, the like tap starts the login screen instead of sending anything.
        click(guest, R.id.tv_praise_num);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        login("13800000002");
        // back from the login, the same tap now likes the question
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(guest);
        click(guest, R.id.tv_praise_num);
        waitForToast("点赞成功");

        // Question 70 belongs to the logged-in user, so delete is visible.
        QuestionAndAnswerInfoActivity info = detail(70);
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_delete).getVisibility());
        click(info, R.id.tv_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        // The toast is read after the screen finishes, so it is shown even though the screen is
        // closing.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Built directly instead of with detail(), whose wait on the name would never end for a
        // deleted question.
        QuestionAndAnswerInfoActivity gone = Robolectric.buildActivity(QuestionAndAnswerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionAndAnswerInfoActivity.class).putExtra("questionId", 70)).setup().get();
        waitForToast("问题不存在");
        assertTrue(text(gone.getWindow().getDecorView(), R.id.tv_name).isEmpty());
    }
}
