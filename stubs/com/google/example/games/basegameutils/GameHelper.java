/*
 * Connects on start unless turned off and disconnects on stop. clientsToUse is ignored, and only
 * success reaches the listener, since no failure callback is registered.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Stand-in for the Play Games sample's GameHelper: holds the activity's GoogleApiClient, signs
 * in on request or on start, and tells its listener once the sign-in succeeds.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static final int CLIENT_GAMES = 1;

    private final GoogleApiClient mClient;
    private GameHelperListener mListener;
    private boolean mConnectOnStart = true;

    public GameHelper(Activity activity, int clientsToUse) {
        mClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public boolean isSignedIn() {
        return mClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        mClient.connect();
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart) {
            mClient.connect();
        }
    }

    public void onStop() {
        mClient.disconnect();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mListener != null) {
            mListener.onSignInSucceeded();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
