package com.evdelix.toolkit.memory;

public class MemoryManager {

    /**
     * Only a request: the VM decides whether and when to collect.
     */
    public static void collectGarbage() {
        System.gc();
    }
}
