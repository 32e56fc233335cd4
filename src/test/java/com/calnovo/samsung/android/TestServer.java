package com.calnovo.samsung.android;

import server.StandInServer;

/**
 * Starts the stand-in backend on a free loopback port and points the app's server setting at it.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StandInServer start() {
        StandInServer server = StandInServer.start(0);
        App.cacheSetting("serverUrl", server.getBaseUrl());
        return server;
    }
}
