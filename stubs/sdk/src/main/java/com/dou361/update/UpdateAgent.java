// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dou361.update.bean.Update;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.util.InstallUtil;
import com.dou361.update.view.UpdateDialogActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Runs a check: GETs the check URL on a background thread, parses the answer with the app's
 * ParseData and reports on the main thread. The system property preciousmetal.server (such as
 * http://127.0.0.1:18080) replaces the URL's scheme, host and port.
 */
public class UpdateAgent {
    private static UpdateAgent instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Bumped by onAcDestory; a check started before reports nothing. */
    private volatile int generation;

    public static UpdateAgent getInstance() {
        if (instance == null) {
            instance = new UpdateAgent();
        }
        return instance;
    }

    /** Drops the results of the checks still running, since their screen is going away. */
    public void onAcDestory() {
        generation++;
    }

    void check(final Activity activity, UpdateHelper helper) {
        final int started = generation;
        final String url = serverUrl(helper.checkUrl);
        final ParseData parser = helper.parser;
        final UpdateListener listener = helper.updateListener;
        final int dialogLayout = helper.dialogLayout;
        final Context context = helper.context != null ? helper.context : activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        report(started, listener, null, status, "HTTP " + status, context, null, 0);
                        return;
                    }
                    Update update = (Update) parser.parse(read(connection.getInputStream()));
                    report(started, listener, update, 0, null, context, activity, dialogLayout);
                } catch (Exception e) {
                    report(started, listener, null, -1, String.valueOf(e), context, null, 0);
                }
            }
        }, "update-check").start();
    }

    private void report(final int started, final UpdateListener listener, final Update update, final int code,
                        final String message, final Context context, final Activity activity,
                        final int dialogLayout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started != generation || listener == null) {
                    return;
                }
                if (message != null) {
                    listener.onCheckError(code, message);
                    return;
                }
                int installed;
                try {
                    installed = InstallUtil.getApkVersion(context);
                } catch (Exception e) {
                    listener.onCheckError(-1, String.valueOf(e));
                    return;
                }
                if (update == null || update.getVersionCode() <= installed) {
                    listener.noUpdate();
                    return;
                }
                listener.hasUpdate(update);
                if (dialogLayout != 0) {
                    activity.startActivity(new Intent(activity, UpdateDialogActivity.class).putExtra("update", update));
                }
            }
        });
    }

    static String serverUrl(String url) {
        String server = System.getProperty("preciousmetal.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        return server.replaceAll("/+$", "") + uri.getRawPath() + (query == null ? "" : "?" + query);
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
