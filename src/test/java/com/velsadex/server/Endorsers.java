package com.velsadex.server;

/** For tests: endorsements written on the endorsing page (outside the app), straight into the server's data. */
public final class Endorsers {

    private Endorsers() {
    }

    /** The user fromId writes an endorsement for userId. */
    public static void endorse(int fromId, int userId, String detail) {
        synchronized (Store.class) {
            Store.addEndorsement(Store.user(fromId), Store.user(userId), detail);
        }
    }
}
