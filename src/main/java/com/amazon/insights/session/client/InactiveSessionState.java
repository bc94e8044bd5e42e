/*
 * Behavior while no session runs: only start does anything, creating a new session and switching
 * to the active state. Pause, resume and stop just log a refusal.
 */
package com.amazon.insights.session.client;

public class InactiveSessionState extends SessionClientState {
    public InactiveSessionState(DefaultSessionClient client) {
        super(client);
    }

    @Override
    public void pause() {
        DefaultSessionClient.logger.devi("Session Pause Failed: No session is active.");
    }

    @Override
    public void resume() {
        DefaultSessionClient.logger.devi("Session Resume Failed: No session is paused.");
    }

    @Override
    public void start() {
        // Replaces any session left over from an earlier stop.
        super.executeStart();
    }

    @Override
    public void stop() {
        DefaultSessionClient.logger.devi("Session Stop Failed: No session is active.");
    }
}
