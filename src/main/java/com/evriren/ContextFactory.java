/*
 * Supplies GLSurfaceView with EGL contexts whose client version is fixed at construction, and
 * destroys them through the same EGL display.
 */
package com.evriren;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes the GL context of the client version that MainView asks for.
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory
{
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private final int mClientVersion;

    ContextFactory(int clientVersion)
    {
        mClientVersion = clientVersion;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
    {
        // EGL attribute lists are key/value pairs ended by EGL_NONE; for a client version of 2
        // this list is EGL_CONTEXT_CLIENT_VERSION, 2, EGL_NONE.
        int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, mClientVersion, EGL10.EGL_NONE };
        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
        egl.eglDestroyContext(display, context);
    }
}
