/*
 * Stand-in for the Firebase Realtime Database (not served here): one node of the data file.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(node.opt(keys.next())));
            }
        }
        return children;
    }

    /**
     * An inner node gives a JSONObject here; Firebase gives a Map.
     */
    public Object getValue() {
        return value;
    }
}
