/*
 * Handles session calls while paused: a second pause only logs, start stops and starts afresh, and
 * resume continues the old session only if the pause was shorter than the client's resume delay.
 */
package com.amazon.insights.session.client;

public class PausedSessionState extends SessionClientState {
    public PausedSessionState(DefaultSessionClient client) {
        super(client);
    }

    @Override
    public void pause() {
        DefaultSessionClient.logger.devi("Session Pause Failed: Session is already paused.");
    }

    @Override
    public void resume() {
        long currentTime = System.currentTimeMillis();
        // Example: stopped at 10,000 ms, now 14,000 ms, delay 5,000: the 4,000 gap is below it, so
        // the session resumes.
        long pauseToResumeDelta = currentTime - client.session.getStopTime();
        if (pauseToResumeDelta < client.getResumeDelay()) {
            super.executeResume();
        } else {
            DefaultSessionClient.logger.devi("Session has expired. Starting a fresh one...");
            start();
        }
    }

    @Override
    public void start() {
        super.executeStop();
        super.executeStart();
    }

    @Override
    public void stop() {
        super.executeStop();
    }
}
