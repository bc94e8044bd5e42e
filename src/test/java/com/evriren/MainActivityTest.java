/*
 * Checks that MainActivity starts into a MainView, passes touches to the engine as input events,
 * and drives the engine from MainViewRenderer's surface and frame callbacks. It also checks that a
 * launch notification tag reaches the engine. Results are read from AMTRoot.calls through
 * Launch.take, which matches by prefix and removes each call it returns, so each take gets the
 * oldest matching event still recorded.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.abc.abc.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** The start command: launches the app and prints what it shows and what the engine received. */
    @Test
    public void appStarts()
    {
        // Launch.start clears the call record first, so the printed list holds only what this
        // launch sent.
        MainActivity activity = Launch.start(null);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        System.out.println("Started " + activity.getComponentName().flattenToShortString() + " \"" + activity.getTitle()
            + "\", landscape " + activity.isLandscapeOrientation() + ", showing " + content.getChildAt(0));
        System.out.println("The engine received: " + AMTRoot.calls);
        assertSame(activity, AMTActivity.get());
        assertTrue(content.getChildAt(0) instanceof MainView);
        assertTrue(activity.isActive() && activity.isLandscapeOrientation());
    }

    /**
     * Builds a MotionEvent with one pointer per {id, x, y} array, taking each pointer id from its
     * array rather than from its index.
     */
    private static MotionEvent event(int action, float[]... pointers)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) pointers[i][0];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags, all zero.
        return MotionEvent.obtain(0, 0, action, pointers.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngine()
    {
        MainActivity activity = Launch.start(null);
        MainView view = (MainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        float[] first = { 0, 10, 20 }, second = { 1, 30, 40 };
        // -1.0, -1.0 fills each of the five pointer slots that holds no finger.
        String none = "-1.0, -1.0";

        // Each onInputEvent carries the changed fingers, a snapshot of all fingers held and a
        // phase: 0 for down, 1 for move, 2 for up.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        assertEquals("onInputEvent([10.0, 20.0, " + none + ", " + none + ", " + none + "], 4, [10.0, 20.0, " + none + ", " + none + ", " + none + "], 4, 0)",
            Launch.take("onInputEvent"));
        first[1] = 12;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first));
        assertEquals("onInputEvent([12.0, 20.0, " + none + ", " + none + ", " + none + "], 4, [12.0, 20.0, " + none + ", " + none + ", " + none + "], 4, 1)",
            Launch.take("onInputEvent"));
        // ACTION_POINTER_DOWN with index 1 in the action bits adds finger 1: only slot 1 is in the
        // changed list, while the snapshot shows both fingers.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second));
        assertEquals("onInputEvent([" + none + ", 30.0, 40.0, " + none + ", " + none + "], 4, [12.0, 20.0, 30.0, 40.0, " + none + ", " + none + "], 4, 0)",
            Launch.take("onInputEvent"));
        // Without index bits, ACTION_POINTER_UP refers to pointer index 0, so finger 0 lifts; the
        // snapshot still includes it in this event.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, first, second));
        assertEquals("onInputEvent([12.0, 20.0, " + none + ", " + none + ", " + none + "], 4, [12.0, 20.0, 30.0, 40.0, " + none + ", " + none + "], 4, 2)",
            Launch.take("onInputEvent"));
        // The finger left down after the first is lifted stays in the snapshot.
        second[1] = 35;
        // Finger id 1 now sits at pointer index 0 and still lands in slot 1, while slot 0 is empty
        // in the snapshot.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, second));
        assertEquals("onInputEvent([" + none + ", 35.0, 40.0, " + none + ", " + none + "], 4, [" + none + ", 35.0, 40.0, " + none + ", " + none + "], 4, 1)",
            Launch.take("onInputEvent"));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, second));
        assertEquals("onInputEvent([" + none + ", 35.0, 40.0, " + none + ", " + none + "], 4, [" + none + ", 35.0, 40.0, " + none + ", " + none + "], 4, 2)",
            Launch.take("onInputEvent"));
        // A cancelled gesture drops every finger it held.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, first, second));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, first));
        // The first three of these four events are taken unchecked; take fails if any of them was
        // not posted.
        for (int i = 0; i < 3; i++) Launch.take("onInputEvent");
        assertEquals("onInputEvent([12.0, 20.0, " + none + ", " + none + ", " + none + "], 4, [12.0, 20.0, " + none + ", " + none + ", " + none + "], 4, 0)",
            Launch.take("onInputEvent"));
    }

    @Test
    public void rendererDrivesTheEngine()
    {
        Launch.start(null);
        // Every GL10 call returns null, which suits calls returning void; a call returning a
        // primitive would throw on unboxing null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) { return null; }
        });
        MainViewRenderer renderer = new MainViewRenderer();
        renderer.onSurfaceCreated(gl, null);
        // A second onSurfaceCreated must not call init() again: the expected list holds one
        // init().
        renderer.onSurfaceCreated(gl, null);
        // The portrait size 800 x 1280 is reported as 1280, 800, so the engine gets the same
        // landscape size for both orders.
        renderer.onSurfaceChanged(gl, 800, 1280);
        renderer.onSurfaceChanged(gl, 1280, 800);
        renderer.onDrawFrame(gl);
        // The list is cut from the first init() on, ignoring what the launch sent; without an
        // init(), indexOf gives -1 and subList throws.
        assertEquals("[init(), onSurfaceChanged(1280, 800), onSurfaceChanged(1280, 800), process()]",
            AMTRoot.calls.subList(AMTRoot.calls.indexOf("init()"), AMTRoot.calls.size()).toString());
    }

    @Test
    public void launchFromLocalNotificationHandsTheTagToTheEngine()
    {
        // The localNotificationTag extra on the launch intent reaches the engine just as a fired
        // alarm's tag does.
        Launch.start(new Intent().putExtra("localNotificationTag", 7));
        assertEquals("onReceiveLocalNotification(7)", Launch.take("onReceiveLocalNotification"));
    }
}
