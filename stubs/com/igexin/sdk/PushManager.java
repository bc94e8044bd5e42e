package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Getui (igexin) push SDK's PushManager; not rebuilt. The real service delivers
 * each push as a broadcast to the app's receiver (action com.igexin.sdk.action.PUSH_MESSAGE,
 * extras "action" 10001, "payload" the message's JSON as bytes, "taskid", "messageid"): a run
 * sends that broadcast itself. initialize keeps the context it was started with in context; each
 * feedback is kept in feedback as "taskid messageid actionId", in the order sent.
 */
public class PushManager {

    private static final PushManager instance = new PushManager();
    public static Context context;
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    public static PushManager getInstance() {
        return instance;
    }

    public static void reset() {
        context = null;
        feedback.clear();
    }

    public void initialize(Context context) {
        PushManager.context = context;
    }

    public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
        feedback.add(taskid + " " + messageid + " " + actionId);
    }
}
