/*
 * Front end of the session lifecycle: start, stop, pause and resume are forwarded to the current
 * state object, one of three created for each client. Those states switch the state and session
 * through SessionClientState's execute methods. A new client starts inactive with no session.
 */
package com.amazon.insights.session.client;

import android.util.Log;

public class DefaultSessionClient {
    /**
     * Shared by all clients; writes debug messages under one fixed tag.
     */
    static final Logger logger = new Logger();

    final SessionClientState activeState = new ActiveSessionState(this);
    final SessionClientState inactiveState = new InactiveSessionState(this);
    final SessionClientState pausedState = new PausedSessionState(this);
    SessionClientState state = inactiveState;
    /**
     * Null until the first start; after stop the client keeps the stopped session rather than
     * clearing it.
     */
    Session session;
    /**
     * Only stored and returned by this class.
     */
    private final long resumeDelay;

    public DefaultSessionClient(long resumeDelay) {
        this.resumeDelay = resumeDelay;
    }

    public void start() {
        state.start();
    }

    public void stop() {
        state.stop();
    }

    public void pause() {
        state.pause();
    }

    public void resume() {
        state.resume();
    }

    public long getResumeDelay() {
        return resumeDelay;
    }

    public Session getSession() {
        return session;
    }

    static class Logger {
        void devi(String message) {
            Log.d("AmazonInsights", message);
        }
    }
}
