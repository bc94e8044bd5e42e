/*
 * Keeps a static reference to the latest created instance, so engine code can reach it through get
 * and isDebug. onCreate wires the touch-forwarding MainView, registers AdCenter as a broadcast
 * receiver, creates the FacebookManager and the GameCenter instance, and then checks the launch
 * intent for a local-notification tag; onNewIntent repeats that check. Each lifecycle callback is
 * passed on to mView, mAdCenter, mFacebookManager and GameCenter in a fixed order. Manifest
 * orientation and meta-data flags are read back on request.
 */
package com.evriren;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evriren.game_center.GameCenter;

/**
 * The engine's activity: shows the game's GL view, owns the ad, Facebook and game-center parts and
 * hands them the lifecycle. Calls into the engine run on the GL thread through runInGameThread.
 */
public class AMTActivity extends Activity
{
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so an
     * older activity being destroyed does not wipe a newer activity's reference.
     */
    private static AMTActivity msActivity = null;

    private MainView mView;
    private AdCenter mAdCenter;
    private FacebookManager mFacebookManager;
    /**
     * True between onResume and onPause; read through isActive.
     */
    private boolean mActive = false;

    public static AMTActivity get()
    {
        return msActivity;
    }

    public static void log(String tag, String message)
    {
        Log.d(tag, message);
    }

    public static boolean isDebug()
    {
        // Read into a local once, so a concurrent onDestroy nulling the field cannot strike
        // between the check and the use; the result is false while no activity exists.
        AMTActivity activity = msActivity;
        return activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before GameCenter.get below, which creates its instance only when
        // AMTActivity.get returns non-null.
        msActivity = this;

        mView = new MainView(this, null);
        mView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The returned value tells the framework whether the touch was consumed, so
                // dumpEvent decides that.
                return mView.dumpEvent(event);
            }
        });
        setContentView(mView);

        mAdCenter = new AdCenter();
        // Paired with unregisterReceiver in onDestroy; AdCenter gets only broadcasts with the
        // APPJOLT_ACTION_REFERRER action.
        registerReceiver(mAdCenter, new IntentFilter(AdCenter.APPJOLT_ACTION_REFERRER));
        mFacebookManager = new FacebookManager();
        GameCenter.get();

        // Covers a notification that started the activity fresh; onNewIntent covers one that
        // reaches an already running activity.
        onLocalNotificationLaunch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one the activity
        // was created with.
        setIntent(intent);
        onLocalNotificationLaunch(intent);
    }

    /**
     * A launch from a local notification carries its tag, which goes to the game as a received
     * notification.
     */
    private void onLocalNotificationLaunch(Intent intent)
    {
        // hasExtra is checked first because getIntExtra would otherwise return the default 0,
        // which cannot be told apart from a real tag of 0.
        if (intent != null && intent.hasExtra("localNotificationTag"))
        {
            final int tag = intent.getIntExtra("localNotificationTag", 0);
            // The tag is handed to AMTRoot through runInGameThread rather than from this UI
            // callback directly.
            runInGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onReceiveLocalNotification(tag);
                }
            });
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        GameCenter.get().onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Set before the parts resume, so isActive already reports true while they run their
        // resume code.
        mActive = true;
        mView.onResume();
        mAdCenter.onResume();
        mAdCenter.onAppActivate();
        mFacebookManager.resume();
        mFacebookManager.onAppActivate();
        GameCenter.get().onResume();
    }

    @Override
    protected void onPause()
    {
        // Cleared first, and super.onPause is called last, so every part pauses while isActive
        // already reports false.
        mActive = false;
        mView.onPause();
        mAdCenter.onPause();
        mAdCenter.onAppDeactivate();
        mFacebookManager.pause();
        mFacebookManager.onAppDeactivate();
        GameCenter.get().onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        GameCenter.get().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(mAdCenter);
        // Drops the GameCenter instance so that a later activity gets a fresh one from
        // GameCenter.get.
        GameCenter.onDestroy();
        if (msActivity == this)
        {
            msActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
        GameCenter.get().onActivityResult(requestCode, resultCode, data);
    }

    public void runInGameThread(Runnable runnable)
    {
        // UI callbacks such as onLocalNotificationLaunch route their AMTRoot calls through here
        // instead of calling AMTRoot directly.
        mView.queueEvent(runnable);
    }

    /**
     * Called by the renderer once the GL surface exists.
     */
    public void gameInit()
    {
        AMTRoot.init();
    }

    public boolean isActive()
    {
        return mActive;
    }

    public boolean isLandscapeOrientation()
    {
        try
        {
            // Reads the orientation declared for this activity in the manifest, not the device's
            // current rotation. The four landscape constants count, and any other value, including
            // sensor or unspecified, gives false.
            switch (getPackageManager().getActivityInfo(getComponentName(), 0).screenOrientation)
            {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                    return true;
                default:
                    return false;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A failed lookup is treated as not landscape.
            return false;
        }
    }

    /**
     * Each of these flags is an application meta-data boolean of the same name, read through
     * getMetaDataFlag.
     */
    public boolean useASTC()
    {
        return getMetaDataFlag("useASTC");
    }

    public boolean allowAppJolt()
    {
        return getMetaDataFlag("allowAppJolt");
    }

    public boolean allowGCSavedGames()
    {
        return getMetaDataFlag("allowGCSavedGames");
    }

    private boolean getMetaDataFlag(String name)
    {
        try
        {
            // metaData is null when the application declares no meta-data, and Bundle.getBoolean
            // gives false for an absent key, so a missing flag reads as false.
            Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle != null && bundle.getBoolean(name);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    AdCenter getAdCenter()
    {
        return mAdCenter;
    }

    FacebookManager getFacebookManager()
    {
        return mFacebookManager;
    }
}
