/*
 * Toast helpers. Every method except showToast renders the text in a custom layout inflated from
 * the toast layout resource, with an optional icon on the left.
 */
package ellanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToastResource(Context context, int resId, int duration) {
        // A resource id of 0 or less shows nothing. The string is parsed as HTML before it is
        // displayed.
        if (resId > 0) {
            showToastText(context, Html.fromHtml(context.getString(resId)), duration);
        }
    }

    public static void showToastText(Context context, CharSequence text, int duration) {
        showCustomToast(context, null, text, duration);
    }

    public static void showCustomToast(Context context, Drawable iconDrawable, CharSequence text,
                                       int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        View rootView = LayoutInflater.from(context)
            .inflate(LayoutIds.dx_toast_view1, null);
        TextView textView = (TextView) rootView.findViewById(ViewIds.text);
        // setCompoundDrawables uses the drawable's bounds as given, so the caller must set bounds
        // for the icon to appear at a size.
        if (iconDrawable != null) {
            textView.setCompoundDrawables(iconDrawable, null, null, null);
        }
        textView.setText(text);
        toast.setView(rootView);
        toast.show();
    }
}
