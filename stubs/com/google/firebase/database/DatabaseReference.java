// Stand-in for Firebase's DatabaseReference: a path in the JSON file that FirebaseDatabase names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Objects;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // No key check, unlike Firebase, which rejects . # $ [ ].
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Reads the node at this path and hands it to the listener on the main thread; a file that
     * can't be read or parsed cancels the listener. With no file named, nothing is called.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        String file = System.getProperty("firebase.database.file");
        if (file == null) {
            return listener;
        }
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // Read once, while Firebase calls again on each later change.
            Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
            DataSnapshot snapshot = new DataSnapshot(node == JSONObject.NULL ? null : node);
            main.postAtTime(() -> listener.onDataChange(snapshot), listener, SystemClock.uptimeMillis());
        } catch (IOException | JSONException e) {
            DatabaseError error = new DatabaseError(e.getMessage());
            main.postAtTime(() -> listener.onCancelled(error), listener, SystemClock.uptimeMillis());
        }
        return listener;
    }

    /** A removed listener gets nothing more, not even a reply still on its way. */
    public void removeEventListener(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(Objects.requireNonNull(listener));
    }
}
