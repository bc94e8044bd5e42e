// Stand-in for the Facebook SDK's SessionState; not rebuilt.
package com.facebook;

public enum SessionState { OPENED, CLOSED_LOGIN_FAILED, CLOSED }
