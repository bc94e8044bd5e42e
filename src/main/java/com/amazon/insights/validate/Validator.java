/*
 * One check that reports each problem by calling reject on the Errors it is passed.
 */
package com.amazon.insights.validate;

public interface Validator {
    void validate(Errors errors);
}
