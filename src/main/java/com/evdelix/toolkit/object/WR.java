package com.evdelix.toolkit.object;

import java.lang.ref.WeakReference;

/**
 * Holds a value weakly. get() returns null until a value is set, after null is set, and once the
 * value has been collected.
 */
public class WR<T> {

    private WeakReference<T> reference;

    public void set(T value) {
        reference = (value == null) ? null : new WeakReference<T>(value);
    }

    public T get() {
        return (reference == null) ? null : reference.get();
    }
}
