/*
 * Counts new-friend requests on the calling thread, then posts the badge change to the view's
 * thread. A count of 3 shows "3", while zero clears the text and hides the badge. A null badge
 * returns at once.
 */
package app.chat;

import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

/**
 * 通讯录图标上的新朋友申请数
 */
public class UnreadBadgeUpdater {

    public static void updateUnreadBadge(final TextView badge, WebView webView) {
        if (badge == null) {
            return;
        }
        final long count = FriendRepository.countNewFriends(0);
        badge.post(new Runnable() {
            @Override
            public void run() {
                badge.setText(count > 0 ? String.valueOf(count) : "");
                badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
