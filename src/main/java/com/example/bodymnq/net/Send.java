package com.example.bodymnq.net;

import android.content.Context;

import com.example.bodymnq.MyApp;
import com.example.bodymnq.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the game server, whose address is the string resource server_url.
 */
public class Send {

    /**
     * The server time in ms as text, fetched off the main thread; the listener is called on that
     * thread.
     */
    public static void GetServiceTime(SendListener listener) {
        new Thread(() -> {
            String time;
            try {
                time = Get(MyApp.activity, "/time");
            } catch (IOException e) {
                listener.onFailed();
                return;
            }
            listener.onSuccess(time);
        }).start();
    }

    /**
     * GET of a path on the game server; the answer's one line of text. Blocks, so not on the main thread.
     */
    static String Get(Context context, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
            return in.readLine();
        } finally {
            connection.disconnect();
        }
    }
}
