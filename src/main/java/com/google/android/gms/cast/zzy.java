package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService zzekd;
    private CastRemoteDisplayLocalService.NotificationSettings zzekg;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzekd = castRemoteDisplayLocalService;
        this.zzekg = notificationSettings;
    }

    /**
     * Posted as a Runnable so the settings update runs on whatever thread or handler executes it.
     */
    public final void run() {
        CastRemoteDisplayLocalService.zza(this.zzekd, this.zzekg);
    }
}
