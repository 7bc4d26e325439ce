/*
 * Stand-in for the Firebase Realtime Database (not served here): a path in the data file. A value
 * listener is called once, on the main thread, with the node's snapshot, or with onCancelled when
 * the file cannot be read.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String file;
    private final String path;

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable callback;
        try {
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String key : path.split("/")) {
                if (!key.isEmpty()) {
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                }
            }
            final DataSnapshot snapshot = new DataSnapshot(node);
            callback = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (IOException | JSONException e) {
            final DatabaseError error = new DatabaseError(e.toString());
            callback = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(error);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(callback);
        return listener;
    }
}
