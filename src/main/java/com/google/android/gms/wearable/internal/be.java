/*
 * Implements aw and adds no members of its own.
 */
package com.google.android.gms.wearable.internal;

public final class be implements com.google.android.gms.wearable.aw {
}
