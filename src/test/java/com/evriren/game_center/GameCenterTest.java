/*
 * Checks the Google Play Games path behind GameCenter: login and logout, achievements,
 * leaderboards, the games screens, friends and saved games. Statics on the Games classes provide a
 * player, three achievements and snapshot conflicts. Each test gets a fresh GameCenter by calling
 * GameCenter.onDestroy() and relaunching. It then reads the engine callbacks from AMTRoot.calls
 * with Launch.take, and logged-in status callbacks go to address 7, set in start().
 */
package com.evriren.game_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.Launch;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.example.games.basegameutils.GameHelper;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest
{
    private static final String LOGGED = "onGameCenterLoggedInStatusChanged";
    private static final String LOADED = "onGameCenterLoadAchievementsComplete";
    /**
     * The expected full load lists ids, names, descriptions, progress, unlocked flags, hidden
     * flags and the address. "inc" at 3 of 10 steps gives 0.3, "won" is unlocked, "sec" is hidden,
     * and standard achievements report progress 0.0.
     */
    private static final String ALL = LOADED + "(true, [inc, won, sec], [Runner, Winner, Secret], [Run 10 km, Win, Find it],"
        + " [0.3, 0.0, 0.0], [false, true, false], [false, false, true], 5)";
    private static final String UPDATED = "onGameCenterAchievementUpdated";
    private static final String SAVED = "onGameCenterSaveGameFinished";
    private static final String GAME = "onGameCenterLoadGameFinished";

    private AMTActivity activity;
    private GameCenter_impl_base gc;

    @Before
    public void setUp()
    {
        // GameCenter's instance is kept statically, so it is dropped before the library state is
        // reset.
        GameCenter.onDestroy();
        Games.reset();
        GameHelper.cancelSignIn = false;
        GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
        Games.Players.current = new Player("p1", "Ann");
        List<Achievement> server = Games.Achievements.server;
        // Achievement arguments are id, name, description, type, current steps, total steps and
        // state; only "inc" is incremental, with 3 of 10 steps.
        server.add(new Achievement("inc", "Runner", "Run 10 km", Achievement.TYPE_INCREMENTAL, 3, 10, Achievement.STATE_REVEALED));
        server.add(new Achievement("won", "Winner", "Win", Achievement.TYPE_STANDARD, 0, 0, Achievement.STATE_UNLOCKED));
        server.add(new Achievement("sec", "Secret", "Find it", Achievement.TYPE_STANDARD, 0, 0, Achievement.STATE_HIDDEN));
    }

    private void start()
    {
        // Destroying again makes GameCenter.get() return the instance created by this launch, so
        // settings changed since the previous start take effect.
        GameCenter.onDestroy();
        activity = Launch.start(new Intent());
        gc = GameCenter.get();
        gc.setLoggedInStatusCallbackAddress(7);
    }

    private void login()
    {
        start();
        assertTrue(gc.login());
        // A successful login reports logged in true and error false to address 7.
        assertEquals(LOGGED + "(true, false, 7)", Launch.take(LOGGED));
    }

    @Test
    public void loginCallsBackLoggedInWithThePlayer()
    {
        login();
        assertTrue(gc.isLoggedIn());
        assertEquals("Ann", gc.getPlayerName());
        assertEquals("p1", gc.getPlayerId());
    }

    @Test
    public void cancelledLoginCallsBackNotLoggedInWithError()
    {
        // A canceled sign-in still lets login() answer true, but the callback reports not logged
        // in with error true.
        GameHelper.cancelSignIn = true;
        start();
        assertTrue(gc.login());
        assertEquals(LOGGED + "(false, true, 7)", Launch.take(LOGGED));
        assertFalse(gc.isLoggedIn());
    }

    @Test
    public void withoutServicesOrAppIdLoginFails()
    {
        // Missing Play services make login() answer false, and the callback reports not logged in
        // without an error.
        GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
        start();
        assertFalse(gc.login());
        assertEquals(LOGGED + "(false, false, 7)", Launch.take(LOGGED));
        GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
        // Removing the games APP_ID meta-data from the package's info fails the login the same
        // way; start() again creates an instance that sees the change.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.abc.abc")
            .applicationInfo.metaData.remove("com.google.android.gms.games.APP_ID");
        start();
        assertFalse(gc.login());
        assertEquals(LOGGED + "(false, false, 7)", Launch.take(LOGGED));
    }

    @Test
    public void logoutCallsBackNotLoggedInAndStaysOutOnRestart()
    {
        login();
        assertTrue(gc.logout());
        assertEquals(LOGGED + "(false, false, 7)", Launch.take(LOGGED));
        // Stopping and starting the activity must not sign in again after an explicit logout; the
        // drain ensures any callback queued by the restart would already be recorded.
        ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnStart(activity);
        Launch.drain(activity);
        assertFalse(gc.isLoggedIn());
        assertFalse(AMTRoot.calls.toString().contains(LOGGED));
    }

    @Test
    public void loadAchievementsGivesTheirFields()
    {
        login();
        assertTrue(gc.loadAchievements(5));
        assertEquals(ALL, Launch.take(LOADED));
    }

    @Test
    public void loadAchievementsRetriesCodes15And6UpToThreeTimes()
    {
        login();
        Games.Achievements.failingLoads = 3;
        // Codes 15 and 6 are retried up to three times after the first try. Three failures with
        // code 15 still load everything; four with code 6 use up all four attempts and answer
        // false with empty lists.
        Games.Achievements.failCode = 15;
        assertTrue(gc.loadAchievements(5));
        assertEquals(ALL, Launch.take(LOADED));
        Games.Achievements.failingLoads = 4;
        Games.Achievements.failCode = 6;
        assertTrue(gc.loadAchievements(5));
        assertEquals(LOADED + "(false, [], [], [], [], [], [], 5)", Launch.take(LOADED));
        Games.Achievements.failingLoads = 2;
        // Code 7 is not retried: only one of the two prepared failures is used, leaving
        // failingLoads at 1.
        Games.Achievements.failCode = 7;
        assertTrue(gc.loadAchievements(5));
        assertEquals(LOADED + "(false, [], [], [], [], [], [], 5)", Launch.take(LOADED));
        assertEquals(1, Games.Achievements.failingLoads);
    }

    @Test
    public void secondLoadWhileOneRunsIsRefused()
    {
        login();
        assertTrue(gc.loadAchievements(5));
        // A second load while the first is running answers false; once the first result has come,
        // a new load is accepted.
        assertFalse(gc.loadAchievements(6));
        assertEquals(ALL, Launch.take(LOADED));
        assertTrue(gc.loadAchievements(5));
        assertEquals(ALL, Launch.take(LOADED));
    }

    @Test
    public void updateAchievementProgressUnlocksAtOneElseSetsSteps()
    {
        login();
        gc.loadAchievements(5);
        Launch.take(LOADED);
        // Progress below 1 sets steps from the fraction of the total: 0.55 of 10 is 5.5, stored as
        // 5 with the fraction dropped.
        assertTrue(gc.updateAchievementProgress("inc", 0.55, 8));
        assertEquals(UPDATED + "(true, inc, 8)", Launch.take(UPDATED));
        assertEquals(5, Games.Achievements.server.get(0).getCurrentSteps());
        // Progress 1.0 unlocks the achievement, even the hidden "sec".
        assertTrue(gc.updateAchievementProgress("sec", 1.0, 9));
        assertEquals(UPDATED + "(true, sec, 9)", Launch.take(UPDATED));
        assertEquals(Achievement.STATE_UNLOCKED, Games.Achievements.server.get(2).getState());
    }

    @Test
    public void submitScoreRefusesZeroOrAnEmptyId()
    {
        login();
        // Only the score of 50 reaches the leaderboards; a zero score or an empty id is refused.
        assertTrue(gc.submitScoreToLeaderboard(50, "lb"));
        assertFalse(gc.submitScoreToLeaderboard(0, "lb"));
        assertFalse(gc.submitScoreToLeaderboard(60, ""));
        assertEquals(Collections.singletonMap("lb", 50L), Games.Leaderboards.best);
    }

    @Test
    public void gamesUiRefusesASecondUntilItsResult()
    {
        login();
        ShadowActivity screens = shadowOf(activity);
        // Opening a games screen starts an activity for result, and any other screen is refused
        // until that result arrives, whether OK or canceled.
        assertTrue(gc.showAchievementsUI());
        Intent shown = screens.getNextStartedActivityForResult().intent;
        assertEquals("games.SHOW_ACHIEVEMENTS", shown.getAction());
        assertFalse(gc.showLeaderboardsUI("lb"));
        screens.receiveResult(shown, Activity.RESULT_OK, null);
        assertTrue(gc.showLeaderboardsUI("lb"));
        shown = screens.getNextStartedActivityForResult().intent;
        // The leaderboard id travels as the extra "leaderboardId"; with an empty id the
        // leaderboards screen still opens, and only its action is checked.
        assertEquals("lb", shown.getStringExtra("leaderboardId"));
        assertFalse(gc.showAchievementsUI());
        screens.receiveResult(shown, Activity.RESULT_CANCELED, null);
        assertTrue(gc.showLeaderboardsUI(""));
        assertEquals("games.SHOW_LEADERBOARDS", screens.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void signOutInsideGamesUiLogsOut()
    {
        login();
        gc.showAchievementsUI();
        ShadowActivity screens = shadowOf(activity);
        // RESULT_RECONNECT_REQUIRED from a games screen, which comes back when the player signs
        // out there, logs GameCenter out and reports this to address 7.
        screens.receiveResult(screens.getNextStartedActivityForResult().intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertEquals(LOGGED + "(false, false, 7)", Launch.take(LOGGED));
        assertFalse(gc.isLoggedIn());
    }

    @Test
    public void requestFriendsJoinsTheirIds()
    {
        Games.Players.invitable.add(new Player("f1", "Bo"));
        Games.Players.invitable.add(new Player("f2", "Cy"));
        login();
        assertTrue(gc.requestFriends(4));
        // The invitable players' ids are joined with '|' in the order given.
        assertEquals("onGameCenterGetFriendsComplete(f1|f2, 4)", Launch.take("onGameCenterGetFriendsComplete"));
    }

    @Test
    public void loadDataGivesTheSavedBytesBack()
    {
        login();
        assertTrue(gc.saveData("level 3".getBytes(), "slot", 1));
        assertEquals(SAVED + "(true, slot, 1)", Launch.take(SAVED));
        assertTrue(gc.loadData("slot", 2));
        assertEquals(GAME + "(level 3, slot, 2)", Launch.take(GAME));
        // No snapshot stays open after the save and the load.
        assertTrue(Games.Snapshots.openNames.isEmpty());
    }

    @Test
    public void conflictResolvesToTheLaterVersion()
    {
        login();
        gc.saveData("mine".getBytes(), "slot", 1);
        Launch.take(SAVED);
        // A conflicting version stamped one minute later wins over the saved "mine".
        Games.Snapshots.addConflict("slot", "theirs".getBytes(), System.currentTimeMillis() + 60000);
        gc.loadData("slot", 2);
        assertEquals(GAME + "(theirs, slot, 2)", Launch.take(GAME));
        // An older conflicting version, at time 1, loses to the stored "theirs".
        Games.Snapshots.addConflict("slot", "old".getBytes(), 1);
        gc.loadData("slot", 3);
        assertEquals(GAME + "(theirs, slot, 3)", Launch.take(GAME));
    }

    @Test
    public void threeConflictsInARowFailTheLoad()
    {
        login();
        Games.Snapshots.addConflict("slot", "v1".getBytes(), 1);
        Games.Snapshots.addConflict("slot", "v2".getBytes(), 2);
        gc.loadData("slot", 2);
        // Two stacked conflicts resolve to "v2", the later one at time 2.
        assertEquals(GAME + "(v2, slot, 2)", Launch.take(GAME));
        for (int i = 3; i <= 5; i++)
        {
            Games.Snapshots.addConflict("slot", ("v" + i).getBytes(), i);
        }
        gc.loadData("slot", 3);
        // Three conflicts in one load make it answer null data for address 3.
        assertEquals(GAME + "(null, slot, 3)", Launch.take(GAME));
    }
}
