/*
 * Stand-in for Play services Cast's OptionsProvider (the Cast SDK is not served): the class that
 * the manifest names gives the Cast options.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
