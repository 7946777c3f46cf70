// Stand-in for com.king.app's AppUpdater (not served by any registry here): start() downloads the
// APK at the url with OkHttp into the app's files (updates/<file name>), then asks the system to
// install it.
package com.king.app.updater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdater {
    private static final String TAG = "AppUpdater";
    private final Context context;
    private final String url;

    private AppUpdater(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    /**
     * The download runs on OkHttp's own thread with no notification or progress shown, unlike the
     * library, which downloads in a service and shows progress.
     */
    public void start() {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        Log.w(TAG, "download failed: " + url + " " + r.code());
                        return;
                    }
                    File dir = new File(context.getFilesDir(), "updates");
                    dir.mkdirs();
                    File apk = new File(dir, Uri.parse(url).getLastPathSegment());
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    Log.i(TAG, "downloaded " + apk);
                    new Handler(Looper.getMainLooper()).post(() -> install(apk));
                }
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, url);
        }
    }
}
