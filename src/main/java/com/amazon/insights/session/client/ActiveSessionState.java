package com.amazon.insights.session.client;

public class ActiveSessionState extends SessionClientState {
    public ActiveSessionState(DefaultSessionClient client) {
        super(client);
    }

    @Override
    public void pause() {
        super.executePause();
    }

    @Override
    public void resume() {
        DefaultSessionClient.logger.devi("Session Resume Failed: Session is already active.");
    }

    @Override
    public void start() {
        // Stop the running session before starting, so the new session never overlaps it.
        super.executeStop();
        super.executeStart();
    }

    @Override
    public void stop() {
        super.executeStop();
    }
}
