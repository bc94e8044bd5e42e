// Stand-in for the Facebook SDK's Graph Request; not rebuilt. It answers from the session's account
// on the main thread, after executeAsync returns, with only the asked "fields" (and id); an email
// only where the session was granted "email".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request
{
    public interface GraphUserCallback
    {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback
    {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session;
    private final GraphUserCallback me;
    private final GraphUserListCallback friends;
    private Bundle parameters = new Bundle();

    private Request(Session session, GraphUserCallback me, GraphUserListCallback friends)
    {
        this.session = session;
        this.me = me;
        this.friends = friends;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) { return new Request(session, callback, null); }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) { return new Request(session, null, callback); }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    /**
     * Nothing is sent here, unlike the Facebook SDK, which makes a Graph API call over the
     * network. The answer is built from the session's own account and is always posted to the main
     * looper.
     */
    public void executeAsync()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                boolean open = session.isOpened();
                Response response = new Response(open ? null : new FacebookRequestError("Session is closed"));
                List<GraphUser> users = new ArrayList<>();
                if (open)
                {
                    for (Session.Account friend : session.user.friends) users.add(user(friend));
                }
                if (me != null) me.onCompleted(open ? user(session.user) : null, response);
                else friends.onCompleted(open ? users : null, response);
            }
        });
    }

    private GraphUser user(Session.Account account)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("id", account.id);
        map.put("name", account.name);
        if (account.email != null && session.permissions.contains("email")) map.put("email", account.email);
        if (account.gender != null) map.put("gender", account.gender);
        if (account.installed) map.put("installed", true);
        String fields = parameters.getString("fields");
        if (fields != null) map.keySet().retainAll(Arrays.asList((fields + ",id").split(",")));
        return new GraphUser(map);
    }
}
