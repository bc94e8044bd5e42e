// Stand-in for the AppsFlyer tracking SDK; not rebuilt. There is no server: tracked events are kept
// in events as {name, values} for a run to read. The AppsFlyer id is made once per install and kept.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib
{
    public static String key;
    public static final List<Object[]> events = new ArrayList<>();

    public static void reset()
    {
        key = null;
        events.clear();
    }

    public static void setAppsFlyerKey(String appsFlyerKey) { key = appsFlyerKey; }

    public static void sendTracking(Context context) { }

    public static void trackEvent(Context context, String name, Map<String, Object> values) { events.add(new Object[] { name, values }); }

    public static String getAppsFlyerUID(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String id = prefs.getString("uid", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uid", id).commit();
        }
        return id;
    }
}
