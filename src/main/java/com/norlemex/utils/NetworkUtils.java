/*
 * Checks for an active network and, when there is none and a dialog is asked for, shows a
 * one-button alert built from the given string resource ids. The result is computed before the
 * dialog is shown, so callers get false at once while the dialog stays open. The listener's
 * onPositiveButton runs after the button dismisses the dialog.
 */
package com.norlemex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(final Context ctx,
                                             boolean showDialogIfFail,
                                             int failMessage,
                                             int closeLabel,
                                             final NetworkUtilsListener networkUtilsListener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active NetworkInfo counts as available; its connected state is not checked.
        boolean isNetworkAvailable = activeNetworkInfo != null;

        // ctx builds and shows the dialog, so it must be a context that can show windows, such as
        // an Activity.
        if (!isNetworkAvailable && showDialogIfFail) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(ctx.getString(failMessage))
                    .setPositiveButton(ctx.getString(closeLabel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                            // The listener is optional and hears only the single button this
                            // dialog has.
                            if (networkUtilsListener != null) {
                                networkUtilsListener.onPositiveButton();
                            }
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        return isNetworkAvailable;
    }

    public interface NetworkUtilsListener {
        void onPositiveButton();

        void onNegativeButton();
    }
}
