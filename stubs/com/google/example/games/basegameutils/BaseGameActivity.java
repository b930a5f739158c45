package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sample's BaseGameActivity: an Activity whose GameHelper is made in
 * onCreate, signs in on start when asked to, and signs out on stop.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {

    protected GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        mHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    protected GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    protected void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }
}
