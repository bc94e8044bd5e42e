/*
 * Declares what the engine can ask of a game-center backend: player identity and login,
 * achievements, leaderboards, saved data and friends, plus lifecycle hooks. AMTActivity forwards
 * onStart, onResume, onPause, onStop and onActivityResult to the instance from GameCenter.get.
 * GameCenter.onDestroy calls onDestroy before dropping that instance.
 */
package com.evriren.game_center;

import android.content.Intent;

/**
 * The engine's game-center interface, one backend a platform.
 */
public interface GameCenter_impl_base
{
    String getPlayerId();
    String getPlayerName();
    boolean isLoggedIn();
    boolean isSupported();
    boolean isUIVisible();
    boolean loadAchievements(int completeCallbackAddress);
    boolean loadData(String saveName, int callbackAddress);
    boolean login();
    boolean logout();
    void onActivityResult(int requestCode, int responseCode, Intent intent);
    void onDestroy();
    void onPause();
    void onResume();
    void onStart();
    void onStop();
    boolean requestFriends(int completeCallbackAddress);
    boolean saveData(byte[] data, String saveName, int callbackAddress);
    void setLoggedInStatusCallbackAddress(int address);
    boolean showAchievementsUI();
    boolean showLeaderboardsUI(String leaderboardId);
    boolean submitScoreToLeaderboard(long score, String leaderboardId);
    boolean updateAchievementProgress(String achievementId, double progress, int completeCallbackAddress);
}
