// Stand-in for the Facebook SDK's WebDialog; not rebuilt. There is no screen: a shown requests dialog
// sends its request at once, kept in requests (its id is its number there), unless a run sets cancel.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog
{
    public static final List<Bundle> requests = new ArrayList<>();
    public static boolean cancel;

    public interface OnCompleteListener
    {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Bundle params;
    private final OnCompleteListener listener;

    private WebDialog(Bundle params, OnCompleteListener listener)
    {
        this.params = params;
        this.listener = listener;
    }

    public void show()
    {
        Bundle values = new Bundle();
        if (!cancel)
        {
            requests.add(params);
            values.putString("request", String.valueOf(requests.size()));
        }
        listener.onComplete(values, null);
    }

    public static class RequestsDialogBuilder
    {
        private final Bundle params;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle params) { this.params = params; }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener)
        {
            this.listener = listener;
            return this;
        }

        public WebDialog build() { return new WebDialog(params, listener); }
    }
}
