/*
 * A WebView whose three constructors all pass their context through getFixedContext. Below API
 * level 23 the view gets a context built from a fresh default Configuration instead of the
 * caller's. From 23 on, it gets the caller's context unchanged.
 */
package com.torrolix.guides.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomWebView extends WebView {

    public CustomWebView(@NonNull Context context) {
        super(getFixedContext(context));
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    /**
     * Static, so it can run inside the super(...) argument before the instance exists.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT < 23)
            return context.createConfigurationContext(new Configuration());
        return context;
    }


}
