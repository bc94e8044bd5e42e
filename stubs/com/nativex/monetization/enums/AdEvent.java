// Stand-in for the NativeX SDK's ad events.
package com.nativex.monetization.enums;

public enum AdEvent
{
    FETCHED, DISMISSED, ERROR, EXPIRED
}
