/*
 * Stand-in for Play services Cast's CastRemoteDisplayLocalService (the Cast SDK is not served): the
 * members that zzaa and zzy call.
 */
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class CastRemoteDisplayLocalService extends Service {

    private NotificationSettings notificationSettings;

    public static class NotificationSettings {
    }

    static void zza(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    void zzdo(String message) {
        Log.d("CastRemoteDisplay", message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
