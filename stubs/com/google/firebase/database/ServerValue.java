// Stand-in for com.google.firebase.database.ServerValue: an increment marker that the in-memory database applies on write.
package com.google.firebase.database;

import java.util.Collections;

public class ServerValue {
    private ServerValue() {
    }

    public static final Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }
}
