package com.zenrivio.endpointassist.app.services;

// Wakes the re-authentication service thread waiting for the conduit response
class ReAuthenticationNotifier extends Thread {
    final VoyagerReAuthenticationService owner;

    ReAuthenticationNotifier(VoyagerReAuthenticationService service) {
        this.owner = service;
    }

    public void run() {
        // Holding the lock is required for notify; otherwise IllegalMonitorStateException is
        // thrown.
        synchronized (VoyagerReAuthenticationService.lock) {
            VoyagerReAuthenticationService.lock.notify();
        }
    }
}
