// Stand-in for the Facebook SDK's Response of a Graph request; not rebuilt.
package com.facebook;

public class Response
{
    private final FacebookRequestError error;

    Response(FacebookRequestError error) { this.error = error; }

    public FacebookRequestError getError() { return error; }
}
