package com.abc.abc;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存接收notification的回调监听.
 */

public class ListenerManager {

    public static List<PushDemoReceiver.NotificationListener> notificationListener = new ArrayList<>();

}
