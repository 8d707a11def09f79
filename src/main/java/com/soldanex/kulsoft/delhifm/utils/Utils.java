/*
 * Static helpers with no shared state: a connectivity check, a chooser for a feedback mail,
 * conversion of any Drawable to a Bitmap, and a pass-through to the event log file.
 */
package com.soldanex.kulsoft.delhifm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.soldanex.kulsoft.delhifm.helpers.EventLog;

import technologies.kulsoft.delhifm.R;

public class Utils {

    private Utils() {
    }

    /** True while the active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** Opens the user's mail app on a feedback mail about this app. */
    public static void submitFeedback(Activity activity) {
        // A mailto: URI with no address limits the chooser to apps that handle mail and leaves the
        // recipient for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned as it is, shared with the drawable rather
            // than copied.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel;
        // a plain color drawable therefore becomes a 1 by 1 bitmap of its color.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before drawing; otherwise the drawable paints into an empty
        // rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void addErrorToFile(String error) {
        EventLog.writeEventLog(error);
    }
}
