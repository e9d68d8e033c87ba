/*
 * Stand-in for Fabric's Kit: a component handed to Fabric.with, written for this project, not the
 * real library.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
