/*
 * A GL surface view that chooses the OpenGL ES version and forwards touches to the game on the GL
 * thread. dumpEvent turns each MotionEvent into two 8-float arrays for pointer ids 0 to 3, with -1
 * marking an empty slot. points holds only the pointers this event reports, while save_points
 * holds the last known position of every tracked pointer. mActivePointers keeps those positions
 * between events.
 */
package com.evriren;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

public class MainView extends GLSurfaceView 
{
    private MainViewRenderer mRenderer;
    
    public MainView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        AMTActivity activity = AMTActivity.get();
        
        int api_ver = 2; //OpenGL ES 2.0
        
        // ES 3 is chosen when the activity uses ASTC, and the context factory gets the same
        // version as the client version.
        if(activity != null && activity.useASTC()) api_ver = 3; //Must be with ASTC support
        
        setEGLContextClientVersion(api_ver);
        
        setEGLContextFactory(new ContextFactory(api_ver));

        // Makes GLSurfaceView check for GL errors and log every GL call.
        setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);

        mRenderer = new MainViewRenderer();
        setRenderer(mRenderer);
        
        mActivePointers = new SparseArray<PointF>();
    }
    
    private SparseArray<PointF> mActivePointers;
    
    /**
     * Always returns true, so every event counts as handled.
     */
    public boolean dumpEvent(MotionEvent event) 
    {
        // Pointer id n uses x at index 2n and y at 2n+1: id 2 fills indices 4 and 5.
        final float [] points = new float[8];
        for(int i=0; i<8; i++)
        {
            points[i] = -1;
        }
        
        int gameEvent = -1;
        int actionIdToRemove = -1;
        
        int action = event.getActionMasked();
        switch (action) 
        {
        case MotionEvent.ACTION_DOWN: 
        case MotionEvent.ACTION_POINTER_DOWN: 
            {
                gameEvent = 0; //TOUCH_DOWN
                int index = event.getActionIndex();
                int pointer_id = event.getPointerId(index);
                // Ids of 4 and above are still tracked in mActivePointers but never appear in
                // either array.
                if(pointer_id < 4)
                {
                    points[pointer_id*2 + 0] = event.getX(index);
                    points[pointer_id*2 + 1] = event.getY(index);
                }
                
                PointF f = new PointF();
                f.x = event.getX(index);
                f.y = event.getY(index);
                mActivePointers.put(pointer_id, f);
                break;
            }

        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_POINTER_UP: 
        case MotionEvent.ACTION_CANCEL: 
            {
                gameEvent = 2; //TOUCH_UP;
                int index = event.getActionIndex();
                int pointer_id = event.getPointerId(index);
                actionIdToRemove = pointer_id;
                
                if(pointer_id < 4)
                {
                    points[pointer_id*2 + 0] = event.getX(index);
                    points[pointer_id*2 + 1] = event.getY(index);
                }

                PointF f = mActivePointers.get(pointer_id);
                if(f != null)
                {
                    f.x = event.getX(index);
                    f.y = event.getY(index);
                }
                break;
            }

        case MotionEvent.ACTION_MOVE: 
            {
                gameEvent = 1; //TOUCH_MOVE;
                int count = event.getPointerCount();
                for (int index = 0; index < count; index++) {
                    int pointer_id = event.getPointerId(index);
                    // In move events, ids of 4 and above are skipped completely, so their stored
                    // positions are not updated.
                    if(pointer_id < 4)
                    {
                        PointF f = mActivePointers.get(pointer_id);
                        if(f != null)
                        {
                            f.x = event.getX(index);
                            f.y = event.getY(index);
                        }
                        
                        points[pointer_id*2 + 0] = event.getX(index);
                        points[pointer_id*2 + 1] = event.getY(index);
                    }
                }
                break;
            }
        }
        
        // 0 is touch down, 1 is move and 2 is up; any other action sends nothing to the game.
        if(gameEvent >= 0)
        {
            final float [] save_points = new float[8];
            for(int i=0; i<8; i++) save_points[i] = -1.0f;
            for(int i=0; i < 4; i++)
            {
                final PointF f = mActivePointers.get(i);
                if(f != null)
                {
                    save_points[i*2 + 0] = f.x; 
                    save_points[i*2 + 1] = f.y;
                }
            }
            
            final int xGameEvent = gameEvent;
        
            Runnable event_runnable = new Runnable() 
            {
                @Override
                public void run() 
                {
                    AMTRoot.onInputEvent(points, 4, save_points, 4, xGameEvent);
                }
            };
            
            // Runs on the GL thread. Both arrays are created fresh on each call, so nothing is
            // shared with later events.
            queueEvent(event_runnable);
        }
        
        // The pointer is removed only after the snapshot, so an up event still carries the lifted
        // pointer's last position. A cancel ends every pointer of the gesture.
        if(action == MotionEvent.ACTION_CANCEL) mActivePointers.clear();
        else if(actionIdToRemove >= 0) mActivePointers.remove(actionIdToRemove);
        
        return true;
    }
}
