package com.zenrivio.endpointassist.app.services;

// Wakes the sync service thread waiting for the conduit response
class SyncNotifier extends Thread {
    final VoyagerSyncService owner;

    SyncNotifier(VoyagerSyncService service) {
        this.owner = service;
    }

    public void run() {
        // This is the LOCK that VoyagerSyncService.onHandleIntent waits on.
        synchronized (VoyagerSyncService.LOCK) {
            VoyagerSyncService.LOCK.notify();
        }
    }
}
