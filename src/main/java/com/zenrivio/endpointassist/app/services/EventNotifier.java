package com.zenrivio.endpointassist.app.services;

// Wakes the event service thread waiting for the conduit response
class EventNotifier extends Thread {
    final VoyagerEventService owner;

    EventNotifier(VoyagerEventService service) {
        this.owner = service;
    }

    public void run() {
        // notify may only be called while holding VoyagerEventService.lock.
        synchronized (VoyagerEventService.lock) {
            VoyagerEventService.lock.notify();
        }
    }
}
