// Stand-in for the Facebook SDK's Session; not rebuilt. There is no login screen: opening signs in
// the account a run has set in account, or fails as when the person cancels the login if none is.
// It grants the permissions asked for when it opens.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session
{
    /** A Facebook account; a friend needs only id, name and installed (has the game). */
    public static class Account
    {
        public String id, name, email, gender, token;
        public boolean installed;
        public final List<Account> friends = new ArrayList<>();

        public Account(String id, String name, boolean installed)
        {
            this.id = id;
            this.name = name;
            this.installed = installed;
        }
    }

    public interface StatusCallback
    {
        void call(Session session, SessionState state, Exception exception);
    }

    public static Account account;
    private static Session active;

    final Account user;
    final List<String> permissions;
    private SessionState state;

    private Session(Account user, List<String> permissions)
    {
        this.user = user;
        this.permissions = permissions;
        state = user == null ? SessionState.CLOSED_LOGIN_FAILED : SessionState.OPENED;
    }

    public static void reset()
    {
        account = null;
        active = null;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback)
    {
        if (active == null || active.isClosed()) active = new Session(account, permissions);
        callback.call(active, active.state, active.user == null ? new FacebookException("Log in canceled") : null);
        return active;
    }

    public static Session getActiveSession() { return active; }

    public boolean isOpened() { return state == SessionState.OPENED; }

    public boolean isClosed() { return state != SessionState.OPENED; }

    public String getAccessToken() { return isOpened() ? user.token : null; }

    public void closeAndClearTokenInformation() { state = SessionState.CLOSED; }

    /** No login screen is ever started, so no result is this session's. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }
}
