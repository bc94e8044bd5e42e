/*
 * Robolectric tests for the session state machine and for ValidatorChain. Logcat output is read
 * back through ShadowLog to check which transitions were refused. Each block builds a fresh
 * client, often already started and paused, then checks which Session object the client holds, and
 * its stop time, after one more call.
 */
package com.amazon.insights;

import static org.junit.Assert.*;

import com.amazon.insights.session.client.DefaultSessionClient;
import com.amazon.insights.session.client.Session;
import com.amazon.insights.validate.ValidationError;
import com.amazon.insights.validate.Validator;
import com.amazon.insights.validate.ValidatorChain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InsightsTest {
    /**
     * Returns the newest message logged under the client's tag, or null if there is none; refused
     * transitions are observable only this way.
     */
    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AmazonInsights");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * A client already moved to the paused state, whose session's stop time is the pause time.
     */
    private static DefaultSessionClient paused(long delay) {
        DefaultSessionClient c = new DefaultSessionClient(delay);
        c.start();
        c.pause();
        return c;
    }

    @Test
    public void pausedSession() throws Exception {
        // With a 60 s resume delay, resuming right away keeps the same session and clears its stop
        // time back to 0.
        DefaultSessionClient c = paused(60000);
        Session s = c.getSession();
        assertTrue(s.getStopTime() > 0);
        c.resume();
        assertSame(s, c.getSession());
        assertEquals(0, s.getStopTime());
        // A second resume reaches ActiveSessionState, which only logs.
        c.resume();
        assertEquals("Session Resume Failed: Session is already active.", lastLog());

        // With a 50 ms delay and 100 ms of sleep, resume starts a new session, and the old one
        // keeps its pause time as its stop time.
        c = paused(50);
        s = c.getSession();
        long pausedAt = s.getStopTime();
        Thread.sleep(100);
        c.resume();
        assertNotSame(s, c.getSession());
        assertEquals(pausedAt, s.getStopTime());
        assertEquals(0, c.getSession().getStopTime());

        c = paused(60000);
        s = c.getSession();
        pausedAt = s.getStopTime();
        // start from the paused state also replaces the session, and Session.stop leaves the
        // earlier pause time in place.
        c.start();
        assertEquals(pausedAt, s.getStopTime());
        assertNotSame(s, c.getSession());
        assertEquals(0, c.getSession().getStopTime());

        c = paused(60000);
        s = c.getSession();
        pausedAt = s.getStopTime();
        // stop from the paused state leads to the inactive state, where resume only logs and the
        // stopped session stays readable.
        c.stop();
        c.resume();
        assertEquals("Session Resume Failed: No session is paused.", lastLog());
        assertSame(s, c.getSession());
        assertEquals(pausedAt, s.getStopTime());

        c = paused(60000);
        s = c.getSession();
        pausedAt = s.getStopTime();
        // Pausing an already paused client is refused without touching the session.
        c.pause();
        assertEquals("Session Pause Failed: Session is already paused.", lastLog());
        assertSame(s, c.getSession());
        assertEquals(pausedAt, s.getStopTime());
    }

    @Test
    public void activeAndInactiveStates() {
        DefaultSessionClient c = new DefaultSessionClient(60000);
        // Before any start the client has no session, and pause and stop only log.
        c.pause();
        assertEquals("Session Pause Failed: No session is active.", lastLog());
        c.stop();
        assertEquals("Session Stop Failed: No session is active.", lastLog());
        assertNull(c.getSession());

        c.start();
        Session s = c.getSession();
        // start while active stops the running session before creating a new one.
        c.start();
        assertTrue(s.getStopTime() > 0);
        assertNotSame(s, c.getSession());

        s = c.getSession();
        c.stop();
        assertTrue(s.getStopTime() > 0);
        // After stop the client is inactive again, so pause is refused.
        c.pause();
        assertEquals("Session Pause Failed: No session is active.", lastLog());
    }

    @Test
    public void validatorChain() {
        final List<String> ran = new ArrayList<String>();
        final Exception e = new Exception("bad");
        // Three validators: the first and third reject, and the second passes.
        ValidatorChain.Builder b = new ValidatorChain.Builder()
                .withValidator(errors -> { ran.add("a"); errors.reject("no id"); })
                .withValidator(errors -> ran.add("b"))
                .withValidator(errors -> { ran.add("c"); errors.reject("no key", e); });
        ValidatorChain chain = b.build();
        // Added after build; the result size of 2 shows it never ran, so the built chain ignores
        // later builder changes.
        b.withValidator(errors -> errors.reject("late"));

        List<ValidationError> result = chain.runValidation();
        // Validators run in insertion order, and all of them run even after one rejects.
        assertEquals(Arrays.asList("a", "b", "c"), ran);
        assertEquals(2, result.size());
        assertEquals("no id", result.get(0).getReason());
        // A reason-only rejection has a null exception, while the second rejection keeps the exact
        // exception object.
        assertNull(result.get(0).getException());
        assertEquals("no key", result.get(1).getReason());
        assertSame(e, result.get(1).getException());

        Validator ok = errors -> { };
        // A chain whose validators never reject returns an empty list.
        assertTrue(new ValidatorChain.Builder().withValidator(ok).build().runValidation().isEmpty());
    }
}
