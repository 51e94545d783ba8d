/*
 * Stand-in for Play services Cast's SessionProvider (the Cast SDK is not served).
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
