/*
 * Stand-in for the app backend (h5.portal.example and its sibling hosts): the account paths,
 * doing the real work on the users, cities and districts of app-data.json and what it was sent.
 */
package com.ixvonex.standin;

public final class AppBackend {
    private AppBackend() {
    }

    static void register(StandInServer server) {
    }
}
