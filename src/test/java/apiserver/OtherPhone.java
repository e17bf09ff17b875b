package apiserver;

/** Test helper: the same account logs in on another phone, as the stand-in records a login. */
public final class OtherPhone {

    private OtherPhone() {
    }

    public static void logsIn(ApiServer server, long userId) {
        // Holds the server object, as the other helpers do, so this change does not interleave
        // with theirs.
        synchronized (server) {
            // Replaces the user's session, so the first phone's session no longer matches.
            server.sessions.put(userId, "another-phone");
        }
    }
}
