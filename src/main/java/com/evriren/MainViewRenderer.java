package com.evriren;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the game from the GL thread: one AMTRoot.process call per frame.
 */
public class MainViewRenderer implements GLSurfaceView.Renderer 
{
    private boolean mGameInited = false;
    
    @Override
    public void onDrawFrame(GL10 gl) 
    {
      // Drawing happens here
        if(gl != null)
            AMTRoot.process();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) 
    {
        // The size is reordered to match the game's orientation. For example, 1080x1920 in
        // landscape is passed as 1920x1080, and with no activity the size is passed as given.
        if(gl != null)
        {
            AMTActivity activity = AMTActivity.get();
            
            // pass the size in the game's orientation
            if(activity != null)
            {
                if(activity.isLandscapeOrientation())
                {
                    if(width > height)
                    {
                        //width and height is horizontal
                        AMTRoot.onSurfaceChanged(width, height);
                    }
                    else
                    {
                        // width < height so we must call onSurfaceChanged(height, width) to return horizontal orientation
                        AMTRoot.onSurfaceChanged(height, width);
                    }
                }
                else
                {
                    if(height > width)
                    {
                        // width and height is Vertical
                        AMTRoot.onSurfaceChanged(width, height);
                    }
                    else
                    {
                        // height < width so we must call onSurfaceChanged(height, width) to return vertical orientation
                        AMTRoot.onSurfaceChanged(height, width);
                    }
                }
            }
            else
            {
                AMTRoot.onSurfaceChanged(width, height);
            }
        }
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
        // onSurfaceCreated runs again whenever the GL context is recreated. The flag keeps
        // gameInit to once per renderer.
        if(!mGameInited)
        {
            AMTActivity activity = AMTActivity.get();
            activity.gameInit();
            mGameInited = true;
        }
    }
}
