/*
 * Runnable that holds a service and its notification settings and, when run, passes both to the
 * static CastRemoteDisplayLocalService.zza, so the call happens when the Runnable runs rather than
 * when it is built.
 */
package com.google.android.gms.cast;

final class zzy implements Runnable {
    private CastRemoteDisplayLocalService service;
    private CastRemoteDisplayLocalService.NotificationSettings notificationSettings;

    zzy(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.service = castRemoteDisplayLocalService;
        this.notificationSettings = notificationSettings;
    }

    public final void run() {
        CastRemoteDisplayLocalService.zza(this.service, this.notificationSettings);
    }
}
