/*
 * Reads its listeners, invitation id, criteria and invitees back from the builder it was made
 * from, so builder calls made after build still change it.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Play Games' RoomConfig: what a player asks of a new or joined room.
 */
public final class RoomConfig {
    private static final String MIN_PLAYERS = "min_automatch_players";
    private static final String MAX_PLAYERS = "max_automatch_players";

    private final Builder builder;

    private RoomConfig(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers,
                                                 long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(MAX_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() {
        return builder.roomUpdateListener;
    }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return builder.messageReceivedListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() {
        return builder.roomStatusUpdateListener;
    }

    public String getInvitationId() {
        return builder.invitationId;
    }

    /** Players wanted besides the one asking: the invited ones and the auto-matched ones. */
    int getOpponentCount() {
        int count = builder.invitees.size();
        if (builder.autoMatchCriteria != null) {
            // Only the maximum counts: two invitees and criteria of 1 to 3 give 5, so create makes
            // a 6-seat room.
            count += builder.autoMatchCriteria.getInt(MAX_PLAYERS);
        }
        return count;
    }

    public static final class Builder {
        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private String invitationId;
        private Bundle autoMatchCriteria;
        private final ArrayList<String> invitees = new ArrayList<String>();

        private Builder(RoomUpdateListener listener) {
            this.roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            this.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            this.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
