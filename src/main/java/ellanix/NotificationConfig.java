/*
 * Carries every setting NotificationHelper.showNotification reads to build a two-line custom
 * notification; the constructor fills the six caller-supplied values and sets defaults for the
 * rest, which callers may change before posting.
 */
package ellanix;

import android.app.Notification;
import android.app.PendingIntent;

import com.baidu.mobilesecurity.accelerate.R;

/**
 * 通知配置类
 */
public class NotificationConfig
{
    @SuppressWarnings("CanBeFinal")
    public int iconId;

    @SuppressWarnings("CanBeFinal")
    public CharSequence tickerText;

    @SuppressWarnings("CanBeFinal")
    public CharSequence title;

    @SuppressWarnings("CanBeFinal")
    public CharSequence message;

    @SuppressWarnings("CanBeFinal")
    public PendingIntent contentIntent;

    @SuppressWarnings("CanBeFinal")
    public int notificationId;

    public int wrapperType;

    public boolean wrapperFlag;

    public long wrapperTime;

    public int notificationFlags;

    public int iconIndex;

    public int titleColor;

    public int messageColor;

    public boolean middleEllipsize;

    public int iconResId;

    /**
     * The notification's priority (Notification.priority): 0 is the default, 2 the highest.
     */
    public int priority;

    public NotificationConfig(int iconId, CharSequence tickerText, CharSequence title, CharSequence message,
                               PendingIntent contentIntent, int notificationId) {
        this.iconIndex = 0;
        // -1 means keep the layout's own text color; buildNotification calls setTextColor only for
        // other values.
        this.titleColor = -1;
        this.messageColor = -1;
        this.iconResId = R.drawable.dxopt_icon;
        this.middleEllipsize = false;
        // Auto-cancel by default, so tapping the notification removes it.
        this.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        // Copied into the NotificationWrapper type, ongoing and createdTime fields when the
        // notification is posted.
        this.wrapperType = 1;
        this.wrapperFlag = false;
        this.wrapperTime = 0;
        this.iconId = iconId;
        this.tickerText = tickerText;
        this.title = title;
        this.message = message;
        this.contentIntent = contentIntent;
        this.notificationId = notificationId;
    }
}
