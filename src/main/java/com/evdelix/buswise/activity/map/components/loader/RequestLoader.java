/*
 * Shared contract for loading indicators: load(true) shows activity and load(false) hides it.
 */
package com.evdelix.buswise.activity.map.components.loader;

public interface RequestLoader {
    public void load(boolean newLoad);
}
