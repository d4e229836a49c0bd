/*
 * Base class for tests that need the AppServer: one server per test class, started before the
 * first test and stopped after the last, with the providers registered again before every test.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs against the server stand-in, with the host's providers registered for each run.
 */
public abstract class ServerRun {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Host.stopServer();
    }

    @Before
    public void registerProviders() {
        Host.registerProviders();
    }
}
