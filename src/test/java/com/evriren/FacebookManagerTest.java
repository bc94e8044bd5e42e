/*
 * Checks FacebookManager's login, logout, friends, invite and purchase-logging paths against
 * Facebook SDK classes whose static fields the tests set. Results are read from the engine call
 * record through Launch.take. Each action answers onFacebookResult with an action code (0 login, 1
 * logout, 2 activity result, 3 friends, 4 invite), a success flag and the caller's address. The
 * address is followed either by an XML plist of data, which result() parses back, or by null and
 * 0. Tests rely on reset() because Session, WebDialog and AppEventsLogger keep their state in
 * statics.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.abc.abc.MainActivity;
import com.dd.plist.PropertyListParser;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest
{
    @Before
    public void reset()
    {
        AMTRoot.calls.clear();
        Session.reset();
        WebDialog.requests.clear();
        WebDialog.cancel = false;
        AppEventsLogger.purchases.clear();
    }

    /** Ann (id 7, no email) whose friend Bo has the game and Cy has not. */
    private static Session.Account account()
    {
        Session.Account me = new Session.Account("7", "Ann", false);
        // The token is handed back unchanged in the login data.
        me.token = "tok";
        me.gender = "female";
        me.friends.add(new Session.Account("1", "Bo", true));
        me.friends.add(new Session.Account("2", "Cy", false));
        return me;
    }

    private static FacebookManager launch()
    {
        return ((AMTActivity) Launch.start(null)).getFacebookManager();
    }

    /**
     * Builds a map from alternating key, value arguments. Keys must be Strings, and an odd count
     * throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(Object... pairs)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** Takes the Facebook result "action, result, address" with data and reads its plist back. */
    private static Object result(String head) throws Exception
    {
        // The prefix includes the start of the plist, so answers for the same head that carry null
        // data are not taken here; if no call matches, take fails after five seconds.
        String call = Launch.take("onFacebookResult(" + head + ", <?xml");
        // The plist runs from the first '<' to the last '>' inclusive. toJavaObject turns its
        // dictionary into a Map and its array into an Object[], which assertEquals can compare
        // with map().
        return PropertyListParser.parse(call.substring(call.indexOf('<'), call.lastIndexOf('>') + 1).getBytes("UTF-8")).toJavaObject();
    }

    @Test
    public void loginGivesTheAccount() throws Exception
    {
        FacebookManager fb = launch();
        // With no Session.account set, login fails with the error "Log in canceled".
        fb.doAction(0, "", 1);
        assertEquals(map("error", "Log in canceled"), result("0, false, 1"));
        Session.account = account();
        fb.doAction(0, "", 2);
        assertEquals(map("token", "tok", "id", "7", "name", "Ann", "email", "7@facebook.com", "sex", "female"), result("0, true, 2"));
        // take searches by prefix, so the wait-dialog calls can be read after the result; the
        // dialog is shown, then hidden.
        assertEquals("setWaitDialogVisible(true)", Launch.take("setWaitDialogVisible"));
        assertEquals("setWaitDialogVisible(false)", Launch.take("setWaitDialogVisible"));
        // After a logout, the next login reads the changed email instead of keeping the one from
        // the first login.
        fb.doAction(1, "", 3);
        Session.account.email = "ann@mail.org";
        fb.doAction(0, "", 4);
        assertEquals("ann@mail.org", ((Map<?, ?>) result("0, true, 4")).get("email"));
    }

    @Test
    public void onlyOneActionRunsAtATime() throws Exception
    {
        Session.account = account();
        FacebookManager fb = launch();
        fb.doAction(0, "", 1);
        // A logout requested while login is still running is dropped: only the login answers, and
        // the final drain finds no answer for address 2.
        fb.doAction(1, "", 2);
        result("0, true, 1");
        // Once login has answered, logout runs, answers with no data and closes the active
        // session.
        fb.doAction(1, "", 3);
        assertEquals("onFacebookResult(1, true, 3, null, 0)", Launch.take("onFacebookResult("));
        assertTrue(Session.getActiveSession().isClosed());
        // An action code outside the known ones answers false with "Unknown action!".
        fb.doAction(5, "", 4);
        assertEquals(map("error", "Unknown action!"), result("5, false, 4"));
        Launch.drain(AMTActivity.get());
        assertFalse(AMTRoot.calls.toString().contains("onFacebookResult"));
    }

    @Test
    public void getFriendsFiltersByInstalledGame() throws Exception
    {
        Session.account = account();
        FacebookManager fb = launch();
        Map<String, Object> bo = map("id", "1", "name", "Bo", "installed", true);
        Map<String, Object> cy = map("id", "2", "name", "Cy", "installed", false);
        // Filter 0 lists every friend, 1 only those with the game installed and 2 only those
        // without; each friend comes as id, name and installed.
        fb.getFriends(0, 1);
        assertEquals(Arrays.asList(bo, cy), Arrays.asList((Object[]) result("3, true, 1")));
        fb.getFriends(1, 2);
        assertEquals(Arrays.asList(bo), Arrays.asList((Object[]) result("3, true, 2")));
        fb.getFriends(2, 3);
        assertEquals(Arrays.asList(cy), Arrays.asList((Object[]) result("3, true, 3")));
    }

    @Test
    public void inviteSendsTheRequestOrIsCanceled() throws Exception
    {
        Session.account = account();
        FacebookManager fb = launch();
        // The invite answers success with no data and sends a WebDialog request whose message and
        // recipients are the given text and the comma-joined ids, unchanged.
        fb.inviteFriendsToGame("Play", "1,2", 1);
        assertEquals("onFacebookResult(4, true, 1, null, 0)", Launch.take("onFacebookResult("));
        Bundle sent = WebDialog.requests.get(0);
        assertEquals("Play to 1,2", sent.getString("message") + " to " + sent.getString("to"));
        WebDialog.cancel = true;
        // A canceled dialog answers false with "Canceled invite".
        fb.inviteFriendsToGame("Play", "1", 2);
        assertEquals(map("error", "Canceled invite"), result("4, false, 2"));
    }

    @Test
    public void activityResultReportsTheSessionState() throws Exception
    {
        Session.account = account();
        AMTActivity activity = (AMTActivity) Launch.start(null);
        activity.getFacebookManager().doAction(0, "", 1);
        // With a login pending, an OK result answers action 2 with true and the login's address 1;
        // the login still answers on its own afterwards.
        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        assertEquals("onFacebookResult(2, true, 1, null, 0)", Launch.take("onFacebookResult(2"));
        result("0, true, 1");
        activity.getFacebookManager().doAction(1, "", 2);
        Launch.take("onFacebookResult(1");
        // After logout, a canceled result answers false with address 0, because no action is
        // waiting.
        activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        assertEquals("onFacebookResult(2, false, 0, null, 0)", Launch.take("onFacebookResult(2"));
    }

    @Test
    public void logPurchaseLogsUsdWithTheItem()
    {
        FacebookManager fb = launch();
        // Purchases are logged in USD, with the price as a BigDecimal and the item under
        // fb_content_id. BigDecimal.equals also compares scale, so the logged amount must be
        // exactly 1.99 with two places.
        fb.logPurchase(1.99, "gem");
        // A null item is logged as an empty content id.
        fb.logPurchase(5, null);
        Object[] gem = AppEventsLogger.purchases.get(0), other = AppEventsLogger.purchases.get(1);
        assertEquals(Arrays.asList(new BigDecimal("1.99"), Currency.getInstance("USD"), "gem"), Arrays.asList(gem[0], gem[1], ((Bundle) gem[2]).getString("fb_content_id")));
        assertEquals("", ((Bundle) other[2]).getString("fb_content_id"));
    }

    /** Resuming lets a new action start; the one it cut off answers with the closed session's error. */
    @Test
    public void resumeLetsANewActionStart() throws Exception
    {
        Session.account = account();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        FacebookManager fb = ((AMTActivity) app.get()).getFacebookManager();
        // The friends request is left running across the pause.
        fb.getFriends(0, 1);
        app.pause();
        // Pausing deactivates AppEventsLogger and resuming reactivates it.
        assertFalse(AppEventsLogger.active);
        app.resume();
        assertTrue(AppEventsLogger.active);
        fb.doAction(1, "", 2);
        // The friends request cut off by the new action answers action 3 with false and address 0.
        assertEquals(map("error", "Session is closed"), result("3, false, 0"));
        assertEquals("onFacebookResult(1, true, 2, null, 0)", Launch.take("onFacebookResult("));
    }
}
