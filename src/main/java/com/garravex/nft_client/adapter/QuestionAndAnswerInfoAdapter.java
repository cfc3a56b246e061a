/*
 * Binds each top-level comment on a question's detail page: avatar, author, formatted time and
 * text, then the nested replies under it. The replies are turned into CommentListTextView entries
 * and drawn in one view, which is styled, filled and given a click listener on every bind, or
 * hidden when there are none. Taps on the reply button go to the adapter's item-child click
 * listener.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.QuestionInfoResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.view.CommentListTextView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情评论列表适配器适配器
 */
public class QuestionAndAnswerInfoAdapter extends BaseQuickAdapter<QuestionInfoResult.Data.Comments, BaseViewHolder> {


    public QuestionAndAnswerInfoAdapter(int item_question_and_answer_info_comments, List<QuestionInfoResult.Data.Comments> comments) {
        super(item_question_and_answer_info_comments, comments);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionInfoResult.Data.Comments item) {
        //图像
        Glide.with(mContext).load("http://img.shop.example/" + item.getHeadPortrait())
                .error(R.drawable.err).into((CircleImageView) helper.getView(R.id.img_portrait));
        //昵称
        helper.setText(R.id.tv_name, item.getPerson())
                //时间
                .setText(R.id.tv_time, DateTimeUtil.convertTimeToFormat(item.getAddTime()))
                //内容
                .setText(R.id.tv_content, item.getContent());
        CommentListTextView mCommentListTextView = helper.getView(R.id.comment_list_text_view);
        // A fresh list on each bind keeps one comment's replies from mixing into another recycled
        // row.
        List<CommentListTextView.CommentInfo> mCommentInfos = new ArrayList<>();
        if (item.getComments().size() != 0) {
            for (int i = 0; i < item.getComments().size(); i++) {
                // A parent person id of 0 marks a reply with no target, so only the id, text and
                // nickname are set; any other id also adds the parent's name as the to-nickname,
                // so the entry carries who it answers.
                if (item.getComments().get(i).getParentPersonId() == 0) {
                    mCommentInfos.add(new CommentListTextView.CommentInfo()
                            .setID(item.getComments().get(i).getId())
                            .setComment(item.getComments().get(i).getContent())
                            .setNickname(item.getComments().get(i).getPerson()));
                } else {
                    mCommentInfos.add(new CommentListTextView.CommentInfo()
                            .setID(item.getComments().get(i).getId())
                            .setComment(item.getComments().get(i).getContent())
                            .setNickname(item.getComments().get(i).getPerson())
                            .setTonickname(item.getComments().get(i).getParentName()));
                }

            }
            // Visibility is restored here because the else branch may have hidden this recycled
            // view for an earlier comment.
            mCommentListTextView.setVisibility(View.VISIBLE);
            // 设置要显示的评论条数
            mCommentListTextView.setMaxlines(mCommentInfos.size());
            //设置昵称的颜色
            mCommentListTextView.setNameColor(Color.parseColor("#fe671e"));
            //内容颜色
            mCommentListTextView.setCommentColor(Color.parseColor("#242424"));
            //"回复"字样
            mCommentListTextView.setTalkStr("回复");
            //"回复"颜色
            mCommentListTextView.setTalkColor(Color.parseColor("#242424"));
            //数据源
            mCommentListTextView.setData(mCommentInfos);
            // The listener is replaced on each bind, and the positions and CommentInfo objects it
            // receives come from the list passed to setData just above.
            mCommentListTextView.setonCommentListener(new CommentListTextView.onCommentListener() {

                /**
                 *  *昵称点击事件
                 *   *@param position 位置
                 *    *@param mInfo 数据
                 *     */
                @Override
                public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {

                    Log.e("---->", "NickName");
                }

                /**
                 *  *回复的昵称点击事件
                 *   *@param position 位置
                 *    *@param mInfo 数据
                 *     */
                @Override
                public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {

                    Log.e("---->", "ToNick");
                }

                /**
                 *  *点击评论内容
                 *   *@param position 位置
                 *    *@param mInfo 数据
                 *     */
                @Override
                public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {

                    Log.e("---->", "Comment");
                }

                /**
                 *  *点击屏幕空白区域（其他区域）
                 *    */
                @Override
                public void onOtherClick() {

                }

            });

        } else {
            // With no replies the view is removed from the layout, so a recycled row does not show
            // the previous comment's replies.
            mCommentListTextView.setVisibility(View.GONE);
        }
        // tv_reply is registered on every row, with or without replies, so a reply to any comment
        // can start from the item-child click listener.
        helper.addOnClickListener(R.id.tv_reply);
    }
}
