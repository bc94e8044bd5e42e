/*
 * Reports whether an app with the given package name is installed by asking the PackageManager for
 * its ApplicationInfo.
 */
package com.abc.abc.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {

    /**
     * 判断该包名的应用是否已安装.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // This throws NameNotFoundException when the package is absent, and the catch turns
            // that into false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
