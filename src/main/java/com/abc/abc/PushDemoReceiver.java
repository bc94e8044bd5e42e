package com.abc.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推SDK的接收推送的回调类
 */

public class PushDemoReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    public static List<String> teststring = new ArrayList<>();
    public static WindowView MainWindowView;
    public static PushModel mypushModel;
    private final int NOTIFICATION_BASE_NUMBER = 110;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                if (payload != null) {
                    String data = new String(payload);
                    mypushModel = parsePayload(data);
                    mypushModel.setTaskid(taskid);
                    mypushModel.setMessageid(messageid);

                    String type = mypushModel.getType();
                    if (type == null) {
                        break;
                    }
                    if (type.equals("box") || type.equals("notify")) {
                        getwindowview().initView();
                    } else if (type.equals("dialog")) {
                        getwindowview().initView2();
                    }

                    if (mypushModel.getType().equals("notify")) {
                        for (NotificationListener listener : ListenerManager.notificationListener) {
                            if (mypushModel.getTitle() != null && mypushModel.getContent() != null && mypushModel.getUrl() != null && mypushModel.getSubtype() != null) {
                                listener.onNotificationReceive(mypushModel.getTitle(), mypushModel.getContent(), mypushModel.getUrl(), mypushModel.getSubtype(), mypushModel);
                            }
                        }
                    } else {
                        if (mypushModel.getType().equals("box")) {
                            if (mypushModel.getType() != null && mypushModel.getImgurl() != null && mypushModel.getUrl() != null) {
                                getwindowview().setContent(mypushModel.getType(), mypushModel.getImgurl(), mypushModel.getUrl(), mypushModel.getUrl(), mypushModel.getSubtype(), mypushModel);
                            }
                        } else if (mypushModel.getType().equals("dialog")) {
                            if (mypushModel.getType() != null && mypushModel.getImgurl() != null && mypushModel.getBoxurl() != null) {
                                getwindowview().setContent(mypushModel.getType(), mypushModel.getImgurl(), mypushModel.getUrl(), mypushModel.getUrl(), mypushModel.getSubtype(), mypushModel);
                            }
                        }
                    }


                }
                break;

            case 10002:
                // 获取ClientID(CID)
                bundle.getString("clientid");
                break;

            default:
                break;
        }
    }

    //回调接口

    public interface NotificationListener {
        void onNotificationReceive(String title, String text, String msg, String subtype, PushModel ps);
    }

    private WindowView getwindowview() {
        Log.e("是什么：", "" + MainWindowView);
        return MainWindowView;
    }

    private PushModel parsePayload(String string) {
        PushModel ps = new PushModel();
        JSONObject keyvalueJSON = null;
        Log.e("发送过来消息", string);
        try {
            keyvalueJSON = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
            return ps;
        }
        try {
            if (keyvalueJSON.get("type") != null) {
                ps.setType((String) keyvalueJSON.get("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("imgurl") != null) {
                ps.setImgurl((String) keyvalueJSON.get("imgurl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("srcurl") != null) {
                ps.setUrl((String) keyvalueJSON.get("srcurl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("title") != null) {
                ps.setTitle((String) keyvalueJSON.get("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("content") != null) {
                ps.setContent((String) keyvalueJSON.get("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("subtype") != null) {
                ps.setSubtype((String) keyvalueJSON.get("subtype"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (keyvalueJSON.get("boxurl") != null) {
                ps.setBoxurl((String) keyvalueJSON.get("boxurl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ps;
    }


}
