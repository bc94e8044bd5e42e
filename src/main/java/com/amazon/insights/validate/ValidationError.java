/*
 * Immutable record of one failed validation check: a reason plus an optional exception, which the
 * one-argument constructor leaves null.
 */
package com.amazon.insights.validate;

public class ValidationError {
    private final String reason;
    private final Exception exception;

    public ValidationError(String reason) {
        this(reason, null);
    }

    public ValidationError(String reason, Exception exception) {
        this.reason = reason;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public String getReason() {
        return reason;
    }
}
