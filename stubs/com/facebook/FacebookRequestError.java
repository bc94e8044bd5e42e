// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request; not rebuilt.
package com.facebook;

public class FacebookRequestError
{
    private final String message;

    FacebookRequestError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }
}
