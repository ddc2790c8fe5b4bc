/*
 * Builds custom-layout notifications with RemoteViews and hands them off for posting on a
 * background thread. Both public show methods fill a Notification with no sound, vibration or
 * defaults, wrap it in a NotificationWrapper with its id and a type, and pass it to
 * postNotification, which queues a NotificationPoster on the background pool. The real post
 * happens later through a remote service, so these methods return before the notification appears.
 * showNotification takes every value from a NotificationConfig, while showTwoLineNotification
 * takes loose arguments and can add an expanded view.
 */
package ellanix;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.mobilesecurity.accelerate.R;
import com.daldato.optimizer.utils.notification.NotificationWrapper;

/**
 * 通知工具方法类
 *
 */
public class NotificationHelper
{

    /**
     * Cancels directly through the system NotificationManager rather than the background poster,
     * so a cancel issued right after a show can run before the queued post.
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyId);
    }

    /**
     * 配置Notification的属性，调用
     */
    public static void showNotification(Context context, NotificationConfig config) {
        buildNotification(context, config);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showTwoLineNotification(Context context, int iconId, CharSequence title, CharSequence tickerText, CharSequence message,
                                               boolean isOpenExpandView, CharSequence mainTitle, CharSequence mainDes, CharSequence subDes,
                                               CharSequence openText, CharSequence closeText, PendingIntent msgClickIntent,
                                               PendingIntent openClickIntent, PendingIntent closeClickIntent, int notiyId, int flags) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dx_notification_two_line_text);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.dxopt_icon);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);

        // The expanded view is built only when the caller asks for it and the platform is Jelly
        // Bean or later, since bigContentView and priority exist only from that level.
        boolean mTupdateMode = isOpenExpandView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

        Notification notification = new Notification();
        notification.flags = flags;
        notification.icon = getStatusBarIcon(iconId, 0);
        notification.tickerText = tickerText;
        notification.contentView = remoteViews;
        notification.contentIntent = msgClickIntent;

        if (mTupdateMode) {
            RemoteViews viewUpdate = new RemoteViews(context.getPackageName(), R.layout.dx_notification_update_bigviews);
            viewUpdate.setImageViewResource(R.id.icon, R.drawable.dxopt_icon);
            viewUpdate.setTextViewText(R.id.title, mainTitle);
            viewUpdate.setTextViewText(R.id.ticker, mainDes);
            viewUpdate.setTextViewText(R.id.message, subDes);
            viewUpdate.setTextViewText(R.id.skip, openText);
            viewUpdate.setTextViewText(R.id.update, closeText);
            viewUpdate.setOnClickPendingIntent(R.id.skip, openClickIntent);
            viewUpdate.setOnClickPendingIntent(R.id.update_body, closeClickIntent);
            notification.when = 1;
            //这里可以让他在上边显示
            notification.priority = 2;
            notification.bigContentView = viewUpdate;
        } else {
            notification.when = 0;
        }
        // Clearing defaults, sound and vibrate keeps the notification silent whatever the system
        // defaults are.
        notification.defaults = 0;
        notification.sound = null;
        notification.vibrate = null;

        NotificationWrapper wrapper = new NotificationWrapper(notiyId, notification);
        // This path always uses type 2; buildNotification uses the config's wrapperType instead,
        // which defaults to 1.
        wrapper.type = 2;
        postNotification(wrapper);
    }


    /**
     * Runs on the background pool so the binder lookup and remote call in NotificationPoster stay
     * off the caller's thread.
     */
    private static void postNotification(NotificationWrapper wrapper) {
        ThreadPools.getInstance().executeBkg(new NotificationPoster(wrapper));
    }

    private static void buildNotification(final Context context, NotificationConfig config) {
        RemoteViews remoteViews;
        if (config.middleEllipsize) {
            // 文字在中间截断
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.dx_notification_two_line_text_ellipsize_middle);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.dx_notification_two_line_text);
        }

        remoteViews.setImageViewResource(R.id.icon, config.iconResId);
        remoteViews.setTextViewText(R.id.title, config.title);
        // -1 is the unset marker from NotificationConfig's constructor; only other values override
        // the layout's color.
        if (config.titleColor != -1) {
            remoteViews.setTextColor(R.id.title, config.titleColor);
        }
        remoteViews.setTextViewText(R.id.message, config.message);
        if (config.messageColor != -1) {
            remoteViews.setTextColor(R.id.message, config.messageColor);
        }

        Notification notification = new Notification();
        notification.flags = config.notificationFlags;
        notification.icon = getStatusBarIcon(config.iconId, config.iconIndex);
        notification.tickerText = config.tickerText;
        notification.contentView = remoteViews;
        notification.contentIntent = config.contentIntent;
        notification.priority = config.priority;
        // when is fixed at 0 here, unlike the expanded path of showTwoLineNotification, which uses
        // 1.
        notification.when = 0;

        notification.defaults = 0;
        notification.sound = null;
        notification.vibrate = null;

        NotificationWrapper wrapper = new NotificationWrapper(config.notificationId, notification);
        wrapper.type = config.wrapperType;
        wrapper.ongoing = config.wrapperFlag;
        wrapper.createdTime = config.wrapperTime;
        postNotification(wrapper);
    }

    /**
     * Both arguments are ignored, so every notification gets the same status-bar drawable.
     */
    public static int getStatusBarIcon(int iconId, int iconIndex) {
        return R.drawable.dxopt_logo_statusbar_normal;
    }
}
