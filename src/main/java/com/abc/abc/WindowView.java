package com.abc.abc;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.abc.util.Util;
import com.igexin.sdk.PushManager;

import java.io.File;

/**
 * 显示窗口的管理类.<br/>
 * initView   根据type来对应下载box或者通知展示.<br/>
 * initView2  dialog样式展示.<br/>
 * downbutton 立即下载button.<br/>
 */
public class WindowView extends View implements View.OnClickListener {

    public static RelativeLayout view;
    public static WindowManager mWm;

    public static Context context;
    public static ImageLoader imageLoader;
    public static ImageView imageView;
    public static TextView tvCancel;
    public static Button downbutton;
    private String boxPath = "sdcard/Download/4399GameBox.apk";

    public static WindowManager.LayoutParams mParams;
    public static WindowManager.LayoutParams mParams0;
    public static String srcurl;
    public static String urltype;
    public static String imgtype;

    private static PushModel model;
    public static TextView textView;

    public WindowView(Context context) {
        super(context);
        WindowView.context = context;
    }

    public void initView() {
        if (view != null && view.getParent() != null) {
            closeWindow();
        }
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new RelativeLayout(context);
        LinearLayout.LayoutParams lvlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lvlayoutParams.height = (int) (96 * context.getResources().getDisplayMetrics().density);
        lvlayoutParams.width = (int) (360 * context.getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams rllayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(lvlayoutParams);
        textView = new TextView(context);
        {
            textView.setTextColor(404232216);
        }

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(this);

        tvCancel = new TextView(context);
        tvCancel.setText("x");
        tvCancel.setTextSize(18);
        tvCancel.setPadding(0, 0, 10, 0);
        tvCancel.setIncludeFontPadding(false);
        tvCancel.setLayoutParams(rllayout);
        tvCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                mWm.removeView(view);
            }
        });
        tvCancel.setTextColor(Color.RED);
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.BOTTOM;
        mParams.height = (int) (96 * context.getResources().getDisplayMetrics().density);
        mParams.width = (int) (360 * context.getResources().getDisplayMetrics().density);
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        mParams0 = new WindowManager.LayoutParams();
        mParams0.format = PixelFormat.RGBA_8888;
        mParams0.gravity = Gravity.BOTTOM;
        mParams0.height = 0;
        mParams0.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void initView2() {


        if (view != null && view.getParent() != null) {
            closeWindow();
        }
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new RelativeLayout(context);
        RelativeLayout.LayoutParams lvlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lvlayoutParams);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imglayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imglayout);

        tvCancel = new TextView(context);
        tvCancel.setText("x");
        tvCancel.setTextSize(40);
        tvCancel.setAlpha(0);
        tvCancel.setPadding(0, 0, 10, 0);
        tvCancel.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams rllayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rllayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvCancel.setLayoutParams(rllayout);
        tvCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                closeWindow();
            }
        });
        tvCancel.setTextColor(Color.RED);
        mParams = new WindowManager.LayoutParams();
        mParams.format = PixelFormat.RGBA_8888;
        mParams.gravity = Gravity.CENTER;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mParams.width = mWm.getDefaultDisplay().getWidth() - 50;
        } else {
            mParams.width = mWm.getDefaultDisplay().getWidth() * 2 / 3;
        }
        mParams.height = (mParams.width) / 2;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        downbutton = new Button(context);
        downbutton.setText("立即下载！");
        downbutton.setTextColor(Color.WHITE);
        downbutton.setBackgroundColor(Color.GRAY);
        downbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PushManager.getInstance().sendFeedbackMessage(context, model.getTaskid(), model.getMessageid(), 90004);
                File file = fileIsExists();
                if (file != null) {
                    openFile(file);
                } else {
                    downloadFile(PushDemoReceiver.mypushModel.getBoxurl());
                }
                closeWindow();
            }
        });
        RelativeLayout.LayoutParams btnly = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mParams.height / 5);
        btnly.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnly.addRule(RelativeLayout.CENTER_IN_PARENT);
        downbutton.setLayoutParams(btnly);

    }


    private void closeWindow() {
        mWm.removeView(view);
    }

    private void openFile(File file) {
        Log.e("OpenFile", file.getName());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    /*
     * 判断文件是否存在
     */
    public File fileIsExists() {
        File f = new File(boxPath);
        try {
            if (!f.exists()) {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
        return f;
    }

    private void downloadFile(String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"4399GameBox.apk");
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        downloadManager.enqueue(request);
    }

    public static void setContent(final String type, final String imgurl, final String info, final String src, final String subtype,
                                  PushModel pushModel) {
        model = pushModel;
        imageLoader = new ImageLoader(context);
        imageLoader.DisplayImage(imgurl, imageView, false);
        view.addView(imageView);
        view.addView(tvCancel);
        if (type.equals("dialog")) {
            view.addView(downbutton);
        }
        PushManager.getInstance().sendFeedbackMessage(context, model.getTaskid(), model.getMessageid(), 90002);
        if (!Util.checkApkExist(context, "com.m4399.gamecenter")||!"box".equals(subtype)){
            mWm.addView(view, mParams);
        }
        if (src != null) {
            srcurl = src;
        }
        if (type != null) {
            urltype = type;
        }
        if (subtype != null) {
            imgtype = subtype;
        }
    }

    @Override
    public void onClick(View v) {
        if (srcurl == null || srcurl.equals("")) {
            return;
        } else {
            //反馈
            PushManager.getInstance().sendFeedbackMessage(context, model.getTaskid(), model.getMessageid(), 90003);

            Uri uri = Uri.parse(srcurl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        }
    }
}
