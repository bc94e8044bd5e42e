package com.evriren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.abc.abc.MainActivity;

import org.robolectric.Robolectric;

/**
 * Starts the app as Android does and reads what the engine stand-in received.
 */
public class Launch
{
    /** Launches MainActivity (create, start, resume, visible) with a clean engine record. */
    public static MainActivity start(Intent intent)
    {
        AMTRoot.calls.clear();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the engine has received a call starting with prefix, then takes it off the record. */
    public static String take(String prefix)
    {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (AMTRoot.calls)
            {
                for (int i = 0; i < AMTRoot.calls.size(); i++)
                {
                    if (AMTRoot.calls.get(i).startsWith(prefix)) return AMTRoot.calls.remove(i);
                }
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("the engine never received " + prefix + ", only " + AMTRoot.calls);
    }

    /** Waits until every call queued to the game thread so far has run. */
    public static void drain(AMTActivity activity)
    {
        activity.runInGameThread(new Runnable() { public void run() { AMTRoot.calls.add("drained"); } });
        take("drained");
    }
}
