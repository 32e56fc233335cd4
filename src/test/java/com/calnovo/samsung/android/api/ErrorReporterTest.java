package com.calnovo.samsung.android.api;

import static org.junit.Assert.assertEquals;

import com.calnovo.samsung.android.TestServer;
import com.calnovo.samsung.android.api.model.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @Test
    public void configAnswerIsReadByNewsstandParser() throws Exception {
        StandInServer server = TestServer.start();
        try {
            ConfigResponse config = ErrorReporter.fetchConfig();

            assertEquals(1, config.getStatus());
            assertEquals("244722231", config.getBaseUrl());
            assertEquals(server.getBaseUrl() + "/shop/browse/index?newsstand=244722231&em=[email]", config.getCommerceUrl());
            assertEquals(server.getBaseUrl() + "/pages/legal.html", config.getLegalUrl());
            assertEquals("127.0.0.1", ErrorReporter.baseHost);
        } finally {
            server.stop();
        }
    }
}
