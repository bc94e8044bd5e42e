package com.abc.abc;

import android.app.Application;
import android.view.WindowManager;

public class Appli extends Application {

    private WindowManager.LayoutParams wmParams;

    public Appli() {
        wmParams = new WindowManager.LayoutParams();
    }

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

}
