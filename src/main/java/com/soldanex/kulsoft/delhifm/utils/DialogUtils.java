/*
 * Shows an alert dialog with one OK button, taking its title and message from string resource IDs,
 * and can tell the caller when OK is pressed.
 */
package com.soldanex.kulsoft.delhifm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Dialog utils
 */
public class DialogUtils {
    public interface DialogCallBack {
        void onPositiveClick();
    }

    public static void showAlertDialog(Context context, int title, int message, final DialogCallBack callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        // setPadding takes raw pixels, so the margin around the message does not scale with screen
        // density.
        int padding = 20;
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(message);
        builder.setTitle(title);
        builder.setView(textView);
        builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null callback is allowed, and OK then just dismisses the dialog. Dismissing
                // with Back never reaches the callback.
                if (callback != null) {
                    callback.onPositiveClick();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
