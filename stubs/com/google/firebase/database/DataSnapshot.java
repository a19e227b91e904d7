// Stand-in for Firebase's DataSnapshot: the value of one node of the stand-in's JSON file.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The node's value when it is of the given type, else null. */
    public <T> T getValue(Class<T> valueType) {
        // Firebase converts or throws instead.
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }
}
