package com.zenrivio.endpointassist.app.services;

// Wakes the enrollment service thread waiting for the conduit response
class EnrollmentNotifier extends Thread {
    /**
     * The owner reference is stored, but run() uses only the static lock.
     */
    final VoyagerEnrollmentService owner;

    EnrollmentNotifier(VoyagerEnrollmentService service) {
        this.owner = service;
    }

    public void run() {
        synchronized (VoyagerEnrollmentService.lock) {
            VoyagerEnrollmentService.lock.notify();
        }
    }
}
