package com.amazon.insights.session.client;

public class Session {
    private final long startTime = System.currentTimeMillis();
    private long stopTime;

    public long getStartTime() {
        return startTime;
    }

    /** The time the session stopped or was paused, or 0 while it runs. */
    public long getStopTime() {
        return stopTime;
    }

    // A paused session that is then stopped keeps its pause time as its stop time.
    void stop() {
        if (stopTime == 0) {
            stopTime = System.currentTimeMillis();
        }
    }

    void resume() {
        stopTime = 0;
    }
}
