/*
 * Leaderboard and achievement calls need a connected client: they reach checkConnected directly or
 * through Players.getCurrentPlayer. The player id made there keys both the score map and the step
 * map. Room calls pass straight to RoomService.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomService;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Play Games services, which are not rebuilt: each connected client plays as its own
 * local player, leaderboard scores and achievement steps are kept in memory per player, and
 * real-time rooms go through the in-memory RoomService.
 */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final String EXTRA_PLAYER_IDS = "players";

    private Games() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Players {
        private static final Map<GoogleApiClient, Player> players = new WeakHashMap<GoogleApiClient, Player>();
        private static int lastPlayer;

        private Players() {
        }

        public static Player getCurrentPlayer(GoogleApiClient client) {
            checkConnected(client);
            Player player = players.get(client);
            if (player == null) {
                lastPlayer++;
                // Ids are numbered in order of first use, so each new client becomes a new player.
                // In Play Games, the id belongs to the signed-in account.
                player = new Player("player_" + lastPlayer, "Gracz " + lastPlayer);
                players.put(client, player);
            }
            return player;
        }

        public static String getCurrentPlayerId(GoogleApiClient client) {
            return getCurrentPlayer(client).getPlayerId();
        }
    }

    public static final class Leaderboards {
        /** Best score per player id, then per leaderboard id. */
        public static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

        private Leaderboards() {
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Map<String, Long> mine = scores.get(Players.getCurrentPlayerId(client));
            if (mine == null) {
                mine = new HashMap<String, Long>();
                scores.put(Players.getCurrentPlayerId(client), mine);
            }
            Long best = mine.get(leaderboardId);
            if (best == null || best < score) {
                mine.put(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }
    }

    public static final class Achievements {
        /** Steps per player id, then per achievement id. */
        public static final Map<String, Map<String, Integer>> steps = new HashMap<String, Map<String, Integer>>();

        private Achievements() {
        }

        public static void increment(GoogleApiClient client, String achievementId, int numSteps) {
            Map<String, Integer> mine = steps.get(Players.getCurrentPlayerId(client));
            if (mine == null) {
                mine = new HashMap<String, Integer>();
                steps.put(Players.getCurrentPlayerId(client), mine);
            }
            Integer done = mine.get(achievementId);
            // Steps add up without limit, unlike Play Games, which stops an incremental
            // achievement at its total step count.
            mine.put(achievementId, (done == null ? 0 : done) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class RealTimeMultiplayer {
        public interface ReliableMessageSentCallback {
            void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
        }

        private RealTimeMultiplayer() {
        }

        public static void create(GoogleApiClient client, RoomConfig config) {
            RoomService.create(client, config);
        }

        public static void join(GoogleApiClient client, RoomConfig config) {
            RoomService.join(client, config);
        }

        public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
            RoomService.leave(client, listener, roomId);
        }

        public static int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
                                              byte[] messageData, String roomId, String recipientParticipantId) {
            // The callback is never called here, whereas Play Games reports each reliable send's
            // status through it.
            return RoomService.sendReliableMessage(client, messageData, roomId, recipientParticipantId);
        }

        /** No waiting-room screen exists here: the room callbacks start the game. */
        public static Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
            return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
                    .putExtra("room", room.getRoomId())
                    .putExtra("min_participants_to_start", minParticipantsToStart);
        }
    }
}
