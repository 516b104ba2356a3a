/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by any registry here): a part
 * started by Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
