package com.zenrivio.endpointassist.app.services;

// Wakes the recovery service thread waiting for the conduit response
class RecoveryNotifier extends Thread {
    final VoyagerRecoveryService owner;

    RecoveryNotifier(VoyagerRecoveryService service) {
        this.owner = service;
    }

    public void run() {
        // Must be the same LOCK object that VoyagerRecoveryService.onHandleIntent waits on.
        synchronized (VoyagerRecoveryService.LOCK) {
            VoyagerRecoveryService.LOCK.notify();
        }
    }
}
