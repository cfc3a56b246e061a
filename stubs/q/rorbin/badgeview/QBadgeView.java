// Stand-in for the BadgeView library's QBadgeView: bindTarget puts the target and this view into a
// FrameLayout in the target's place; this view draws the count in a small circle at the chosen
// corner of the target (99+ above 99) and draws nothing at 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int badgeNumber;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
        offsetX = offsetY = 1 * density;
    }

    @Override
    public Badge bindTarget(View targetView) {
        ViewParent parent = targetView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            group.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            if (group instanceof RelativeLayout) {
                // siblings placed relative to the target find the container by its id
                container.setId(targetView.getId());
            }
            group.addView(container, index, params);
            container.addView(targetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        // Negative counts become 0 here and hide the badge. In the library, a negative number
        // shows a plain dot with no text.
        badgeNumber = Math.max(badgeNum, 0);
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? offsetX * density : offsetX;
        this.offsetY = isDpValue ? offsetY * density : offsetY;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored here and the count is just set to 0. In the library, hiding
        // with animate set can play a burst animation first.
        setBadgeNumber(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // takes no room of its own: the container stretches it over the target
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) return;
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float height = textPaint.getTextSize() + 4 * density;
        float width = Math.max(height, textPaint.measureText(text) + 8 * density);
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left = horizontal == Gravity.LEFT ? offsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (getWidth() - width) / 2 : getWidth() - width - offsetX;
        float top = vertical == Gravity.BOTTOM ? getHeight() - height - offsetY
                : vertical == Gravity.CENTER_VERTICAL ? (getHeight() - height) / 2 : offsetY;
        RectF rect = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
