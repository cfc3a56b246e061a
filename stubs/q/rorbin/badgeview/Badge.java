// Stand-in for the BadgeView library's Badge: a count badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View targetView);

    /** Shows the count; 0 hides the badge. */
    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    void hide(boolean animate);
}
