package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sample's BaseGameUtils: no Play services app is here to resolve a
 * failed sign-in, so both calls show the given error message.
 */
public final class BaseGameUtils {
    private BaseGameUtils() {
    }

    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {
        new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage)
                .setNeutralButton(android.R.string.ok, null).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp,
                                               int errorDescription) {
        new AlertDialog.Builder(activity).setMessage(activity.getString(errorDescription))
                .setNeutralButton(android.R.string.ok, null).show();
    }
}
