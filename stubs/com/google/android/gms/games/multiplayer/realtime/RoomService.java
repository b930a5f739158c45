/*
 * Keeps every room in static fields shared by all clients of the process, with at most one waiting
 * room open to auto-match. create and join seat the player and post its room callback. The seat
 * that fills a room clears the waiting slot and posts connection callbacks to every seat's config.
 * Sending and leaving find the caller's seat by comparing client identity against joined seats.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' real-time multiplayer server, which is not rebuilt: an in-memory room
 * service for the clients of this process. Auto-match requests of different players share a room
 * until it is full, messages are relayed as copies, and every callback comes later on the main
 * looper, as it would from the network.
 */
public final class RoomService {
    private static final int STATUS_FAILED = 1;
    private static final Map<String, Room> rooms = new HashMap<String, Room>();
    private static Room waiting;
    private static int lastRoom;
    private static int lastParticipant;
    private static int lastToken;

    private RoomService() {
    }

    private static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Seats the player in the open auto-match room, or in a new room if none fits. */
    public static void create(GoogleApiClient client, RoomConfig config) {
        Player player = Games.Players.getCurrentPlayer(client);
        Room room = waiting;
        // A new room is made when none is waiting, when this player already sits in it, or when
        // any joined seat's client is disconnected.
        if (room == null || room.getParticipantId(player.getPlayerId()) != null || !joinedClientsConnected(room)) {
            room = new Room("room_" + ++lastRoom, config.getOpponentCount() + 1);
            rooms.put(room.getRoomId(), room);
            waiting = room;
        }
        seat(client, player, config, room, true);
    }

    /** Seats the player in the room that the accepted invitation names. */
    public static void join(GoogleApiClient client, RoomConfig config) {
        Player player = Games.Players.getCurrentPlayer(client);
        // The invitation id is looked up as a room id.
        final Room room = rooms.get(config.getInvitationId());
        final RoomUpdateListener listener = config.getRoomUpdateListener();
        if (room == null || room.participants.size() >= room.capacity) {
            later(new Runnable() {
                public void run() {
                    listener.onJoinedRoom(STATUS_FAILED, null);
                }
            });
            return;
        }
        seat(client, player, config, room, false);
    }

    private static boolean joinedClientsConnected(Room room) {
        for (Participant p : room.participants) {
            if (p.getStatus() == Participant.STATUS_JOINED && !room.clients.get(p.getParticipantId()).isConnected()) {
                return false;
            }
        }
        return true;
    }

    private static void seat(GoogleApiClient client, Player player, RoomConfig config, final Room room, final boolean created) {
        String id = "p_" + ++lastParticipant;
        room.participants.add(new Participant(id, player, Participant.STATUS_JOINED));
        room.configs.put(id, config);
        room.clients.put(id, client);
        final RoomUpdateListener listener = config.getRoomUpdateListener();
        later(new Runnable() {
            public void run() {
                if (created) {
                    listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                } else {
                    listener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
                }
            }
        });
        if (room.participants.size() < room.capacity) {
            return;
        }
        if (waiting == room) {
            waiting = null;
        }
        for (final RoomConfig c : room.configs.values()) {
            if (c.getRoomStatusUpdateListener() != null) {
                later(new Runnable() {
                    public void run() {
                        c.getRoomStatusUpdateListener().onConnectedToRoom(room);
                    }
                });
            }
        }
        for (final RoomConfig c : room.configs.values()) {
            later(new Runnable() {
                public void run() {
                    c.getRoomUpdateListener().onRoomConnected(GamesStatusCodes.STATUS_OK, room);
                }
            });
        }
    }

    private static String seatOf(GoogleApiClient client, Room room) {
        for (Map.Entry<String, GoogleApiClient> e : room.clients.entrySet()) {
            if (e.getValue() == client && room.getParticipant(e.getKey()).getStatus() == Participant.STATUS_JOINED) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Hands a copy of the bytes to the recipient's listener; returns the token, or -1 on failure. */
    public static int sendReliableMessage(GoogleApiClient client, byte[] data, String roomId, String recipientId) {
        Room room = rooms.get(roomId);
        final String sender = room == null ? null : seatOf(client, room);
        Participant recipient = room == null ? null : room.getParticipant(recipientId);
        if (sender == null || recipient == null || recipient.getStatus() != Participant.STATUS_JOINED) {
            return -1;
        }
        final RealTimeMessageReceivedListener listener = room.configs.get(recipientId).getMessageReceivedListener();
        final byte[] copy = data.clone();
        if (listener != null) {
            later(new Runnable() {
                public void run() {
                    listener.onRealTimeMessageReceived(new RealTimeMessage(sender, copy));
                }
            });
        }
        return ++lastToken;
    }

    /** Takes the player out of the room; the one left alone is disconnected from it. */
    public static void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = rooms.get(roomId);
        final String id = room == null ? null : seatOf(client, room);
        if (id != null) {
            Participant p = room.getParticipant(id);
            room.participants.set(room.participants.indexOf(p), new Participant(id, p.getPlayer(), Participant.STATUS_LEFT));
            if (waiting == room) {
                waiting = null;
            }
            final ArrayList<String> joined = new ArrayList<String>();
            for (Participant other : room.participants) {
                if (other.getStatus() == Participant.STATUS_JOINED) {
                    joined.add(other.getParticipantId());
                }
            }
            for (String other : joined) {
                final RoomStatusUpdateListener status = room.configs.get(other).getRoomStatusUpdateListener();
                if (status == null) {
                    continue;
                }
                // With three joined seats and one leaving, two remain, so neither is told it is
                // disconnected.
                final boolean alone = joined.size() == 1;
                later(new Runnable() {
                    public void run() {
                        status.onPeerLeft(room, Collections.singletonList(id));
                        if (alone) {
                            status.onDisconnectedFromRoom(room);
                        }
                    }
                });
            }
        }
        later(new Runnable() {
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
    }
}
