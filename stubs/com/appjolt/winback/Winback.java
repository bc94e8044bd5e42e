// Stand-in for the Appjolt win-back SDK; not rebuilt. It has nothing to do here.
package com.appjolt.winback;

import android.app.Activity;

public class Winback
{
    public static void init(Activity activity) { }
}
