/*
 * Holds one match's id, seat count and seats, with each seat's config and client keyed by
 * participant id; RoomService fills these package fields directly.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' Room: the seats of one match in the in-memory room service.
 */
public final class Room {
    private final String roomId;
    final int capacity;
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    final Map<String, RoomConfig> configs = new HashMap<String, RoomConfig>();
    final Map<String, GoogleApiClient> clients = new HashMap<String, GoogleApiClient>();

    Room(String roomId, int capacity) {
        this.roomId = roomId;
        this.capacity = capacity;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Participant p : participants) {
            ids.add(p.getParticipantId());
        }
        return ids;
    }

    public Participant getParticipant(String participantId) {
        for (Participant p : participants) {
            if (p.getParticipantId().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayer().getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Room(" + roomId + ", " + getParticipantIds() + ")";
    }
}
