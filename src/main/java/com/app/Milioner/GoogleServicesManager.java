/*
 * Lazily created single instance holding the latest GameHelper; each createManager call builds a
 * new helper for the given Activity and replaces the one stored before.
 */
package com.app.Milioner;

import android.app.Activity;

import com.google.example.games.basegameutils.GameHelper;

public class GoogleServicesManager {
    GameHelper gameHelper;

    private static GoogleServicesManager Instance = null;

    public static GoogleServicesManager getInstance() {
        if (Instance == null)
            Instance = new GoogleServicesManager();
        return Instance;
    }

    public GameHelper createManager(Activity ac) {

        gameHelper = new GameHelper(ac, 11);

        return gameHelper;
    }

    private GoogleServicesManager() {
    }
}
