/*
 * Builds one spannable text from a list of replies, one line per reply. The nickname, the optional
 * reply target and the comment each carry a clickable span that calls the matching listener method
 * with the row index and the reply. Taps on the view outside those spans go to onOtherClick. When
 * a span's click runs before the view's own click, the spanClicked flag stops that tap from also
 * being reported as an other click. Colours, the linking word and the line limit are read only
 * while setData runs, so set them before calling it.
 */
package com.garravex.nft_client.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Lists replies as "nickname 回复 tonickname: comment", one a line; nicknames and comments are
 * clickable and reported to the listener, a tap elsewhere reports onOtherClick.
 */
public class CommentListTextView extends AppCompatTextView {

    /**
     * position is the reply's index in the list passed to setData.
     */
    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo mInfo);

        void onToNickNameClick(int position, CommentInfo mInfo);

        void onCommentItemClick(int position, CommentInfo mInfo);

        void onOtherClick();
    }

    /**
     * Holder with chained setters. A null tonickname gives a plain line without the linking word,
     * and a null nickname or comment shows as empty.
     */
    public static class CommentInfo {
        private int id;
        private String nickname;
        private String tonickname;
        private String comment;

        public CommentInfo setID(int id) {
            this.id = id;
            return this;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }
    }

    /**
     * Replies beyond this count are left out rather than ellipsized; the default shows all of
     * them.
     */
    private int maxlines = Integer.MAX_VALUE;
    private int nameColor = Color.BLUE;
    private int commentColor = Color.BLACK;
    private int talkColor = Color.BLACK;
    private String talkStr = "回复";
    private onCommentListener listener;
    /**
     * Set by any span tap and cleared by every click on the view, so it lasts for a single tap.
     */
    private boolean spanClicked;

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The movement method lets the ClickableSpans receive taps; the transparent highlight
        // hides the colour a tapped span would otherwise flash.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!spanClicked && listener != null) {
                    listener.onOtherClick();
                }
                spanClicked = false;
            }
        });
    }

    public void setMaxlines(int maxlines) {
        this.maxlines = maxlines;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public void setCommentColor(int commentColor) {
        this.commentColor = commentColor;
    }

    public void setTalkStr(String talkStr) {
        this.talkStr = talkStr;
    }

    public void setTalkColor(int talkColor) {
        this.talkColor = talkColor;
    }

    public void setonCommentListener(onCommentListener listener) {
        this.listener = listener;
    }

    public void setData(List<CommentInfo> infos) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Example: five replies with maxlines 3 give three lines. A newline goes before every row
        // but the first, so there is no trailing blank line.
        for (int i = 0; i < infos.size() && i < maxlines; i++) {
            CommentInfo info = infos.get(i);
            if (i > 0) {
                text.append("\n");
            }
            append(text, info.nickname, nameColor, i, info, 0);
            if (info.tonickname != null) {
                int start = text.length();
                // The linking word and its spaces get only a colour span and no click span.
                text.append(" ").append(talkStr).append(" ");
                text.setSpan(new ForegroundColorSpan(talkColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                append(text, info.tonickname, nameColor, i, info, 1);
            }
            // The ": " separator sits inside the comment's span, so tapping the colon also reports
            // a comment click.
            append(text, ": " + (info.comment == null ? "" : info.comment), commentColor, i, info, 2);
        }
        setText(text);
    }

    // part: 0 nickname, 1 to-nickname, 2 comment
    private void append(SpannableStringBuilder text, String s, final int color, final int position,
                        final CommentInfo info, final int part) {
        // A null value adds no text, so that part is simply absent from the line.
        if (s == null) {
            s = "";
        }
        int start = text.length();
        text.append(s);
        // Each span captures its own row index, reply and part, so the click needs no lookup
        // later.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanClicked = true;
                if (listener == null) {
                    return;
                }
                if (part == 0) {
                    listener.onNickNameClick(position, info);
                } else if (part == 1) {
                    listener.onToNickNameClick(position, info);
                } else {
                    listener.onCommentItemClick(position, info);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link look: the span's own colour and no underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
