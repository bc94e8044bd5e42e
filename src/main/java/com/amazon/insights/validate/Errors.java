/*
 * Receives a validator's rejections, each a reason with an optional exception.
 */
package com.amazon.insights.validate;

public interface Errors {
    void reject(String reason);

    void reject(String reason, Exception exception);
}
