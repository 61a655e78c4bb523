/*
 * Declares a final, package-private class with no members.
 */
package com.google.android.gms.wearable.internal;

final class bg {
}
