/*
 * Stand-in for Google Play Games services (not served here): the leaderboards, kept in memory for this
 * process: the best score submitted to each leaderboard id. The leaderboards screen is the
 * host's; its Intent carries those scores as extras, one per leaderboard id.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    static final Map<String, Long> bestScores = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best)
            bestScores.put(leaderboardId, score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
        for (Map.Entry<String, Long> entry : bestScores.entrySet())
            intent.putExtra(entry.getKey(), entry.getValue().longValue());
        return Tasks.forResult(intent);
    }
}
