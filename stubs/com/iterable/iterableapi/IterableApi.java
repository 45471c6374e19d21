// Stand-in for the Iterable SDK's IterableApi (not rebuilt here: it talks to no Iterable server).
// It keeps the signed-in email and whether push registration was asked for it; tests read both.
package com.iterable.iterableapi;

public class IterableApi {
    private static final IterableApi instance = new IterableApi();

    private String email;
    private boolean registeredForPush;

    public static IterableApi getInstance() {
        return instance;
    }

    public synchronized void setEmail(String email) {
        this.email = email;
        registeredForPush = false;
    }

    // Registration needs a user: without an email nothing is registered.
    public synchronized void registerForPush() {
        registeredForPush = email != null;
    }

    public synchronized String getEmail() {
        return email;
    }

    public synchronized boolean isRegisteredForPush() {
        return registeredForPush;
    }
}
