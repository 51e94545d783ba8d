/*
 * Gives the Cast framework its options, naming the receiver application it should use, and returns
 * no additional session providers.
 */
package app.torrira.youtubetv.chromecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

//Provide Chromecast options to the CastContext
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The receiver id set here decides which receiver app sessions are started with.
        return new CastOptions.Builder()
                .setReceiverApplicationId("appid")
                .build();
    }
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
