/*
 * Starts the stand-in for the app's servers (StubServer: the *.example hosts on 127.0.0.1:80 and
 * :443) once per test JVM, before the first test runs. Registered as surefire's "listener", so it
 * is loaded outside Robolectric's sandbox.
 */
package com.zalvivio.stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
