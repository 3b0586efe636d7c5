/*
 * Base class that gives each test a fresh ApiServer, started through TestSupport, which signs
 * Firebase out and points the api_address preference at it. It also supplies the app's
 * UserManager, and after each test it stops the server and signs out again.
 */
package com.security.supervpn;

import com.google.firebase.auth.FirebaseAuth;
import com.security.supervpn.apiserver.ApiServer;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.user.UserManager;

import org.junit.After;
import org.junit.Before;

/** Each test runs the app against a fresh API stand-in, signed out. */
public abstract class WithApiServer {
    protected ApiServer server;
    protected UserManager userManager;

    @Before
    public void startApiServer() throws Exception {
        server = TestSupport.startServer();
        userManager = CoreApp.getInstance().getUserManager();
    }

    @After
    public void stopApiServer() {
        server.stop();
        FirebaseAuth.getInstance().signOut();
    }
}
