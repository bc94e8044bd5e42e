/*
 * Base for the client's states: subclasses decide which calls are allowed, and the execute methods
 * perform the transitions by writing the client's session and state fields directly.
 */
package com.amazon.insights.session.client;

public abstract class SessionClientState {
    protected final DefaultSessionClient client;

    public SessionClientState(DefaultSessionClient client) {
        this.client = client;
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void start();

    public abstract void stop();

    protected void executeStart() {
        client.session = new Session();
        client.state = client.activeState;
    }

    protected void executeStop() {
        // Session.stop keeps an earlier pause time, so stopping a paused session records when it
        // was paused.
        client.session.stop();
        client.state = client.inactiveState;
    }

    protected void executePause() {
        client.session.stop();
        client.state = client.pausedState;
    }

    protected void executeResume() {
        // Resumes the same Session object and clears its stop time instead of creating a new one.
        client.session.resume();
        client.state = client.activeState;
    }
}
