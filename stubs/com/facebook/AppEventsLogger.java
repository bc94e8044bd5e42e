// Stand-in for the Facebook SDK's AppEventsLogger; not rebuilt. Nothing is sent: purchases are kept
// as {amount, currency, parameters} for a run to read, and active tells whether the app is activated.
package com.facebook;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger
{
    public static final List<Object[]> purchases = new ArrayList<>();
    public static boolean active;

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) { purchases.add(new Object[] { amount, currency, parameters }); }

    public static void activateApp(Context context) { active = true; }

    public static void deactivateApp(Context context) { active = false; }
}
