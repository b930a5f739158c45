package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/**
 * Stand-in for Play Games' Invitation. The stand-in has no invitation inbox, so none is made.
 */
public interface Invitation extends Parcelable {
    String getInvitationId();
}
