package com.galtadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("galtadex.server", StandInServer.start(0));
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("galtadex.server");
    }

    @Test
    public void applicationStartsAsTheAppSingleton() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertNotNull(App.getContext());
    }

    @Test
    public void expiredSessionLogsInAgainWithStoredCredentialsAndResends() throws Exception {
        // No session yet: the favourites list answers 2, and the executor signs in with the stored login
        BusinessEntityUtils.saveCredentials("demo@example.com", "demo1234");
        assertEquals(1, ApiExecutor.sendRequest(ApiRequests2.getFavoriteRestaurants(null)).getReturnValue());

        BusinessEntityUtils.saveCredentials("demo@example.com", "wrong");
        System.setProperty("galtadex.server", StandInServer.start(0)); // a fresh server forgets every session
        assertEquals(2, ApiExecutor.sendRequest(ApiRequests2.getFavoriteRestaurants(null)).getReturnValue());
    }
}
