/*
 * Keeps a seat's id, player and status, all fixed when the Participant is made.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Play Games' Participant: one player's seat in a room.
 */
public final class Participant {
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;

    private final String participantId;
    private final Player player;
    private final int status;

    public Participant(String participantId, Player player, int status) {
        this.participantId = participantId;
        this.player = player;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public Player getPlayer() {
        return player;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    public int getStatus() {
        return status;
    }
}
