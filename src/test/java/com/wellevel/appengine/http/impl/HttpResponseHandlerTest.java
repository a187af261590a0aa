/*
 * Feeds HttpResponseHandler an error that holds HTTP status 500 and an XML fault body, then checks
 * that the callback receives the body's error code rather than the status and whether the stored
 * session token survives. setUp stores a known token so that its removal can be seen, and only the
 * fault with code 106 clears it.
 */
package com.wellevel.appengine.http.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.wellevel.appengine.SdkTestState;
import com.wellevel.appengine.WellevelResponse;
import com.wellevel.appengine.callback.WellevelResponseCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A cloud fault arrives as HttpRequestManager hands it on: the HTTP status with the fault body.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseHandlerTest {

    /**
     * Set by the callback's onError and null when the handler reports nothing.
     */
    private WellevelError received;

    @Before
    public void setUp() {
        SdkTestState.begin(RuntimeEnvironment.getApplication(), null);
        SessionUtils.getInstance().setString("customer_security_token", "token-1");
    }

    @Test
    public void cloudFaultGivesItsErrorCode() {
        handleFault(101);

        assertEquals(101, received.getErrorCode());
        assertEquals("token-1", SessionUtils.getInstance().getString("customer_security_token", ""));
    }

    @Test
    public void invalidTokenFaultClearsTheSession() {
        handleFault(106);

        assertEquals(106, received.getErrorCode());
        // An empty result means the token was cleared, since empty is also the default passed in.
        assertEquals("", SessionUtils.getInstance().getString("customer_security_token", ""));
    }

    private void handleFault(int code) {
        // The code sits only inside the errorCode element, so the handler has to read the body to
        // get it rather than use the status.
        String body = "<ns2:requestFault xmlns:ns2=\"urn:x\"><errorCode>" + code + "</errorCode>"
                + "<errorMsg>fault " + code + "</errorMsg></ns2:requestFault>";
        HttpResponseHandler handler = new HttpResponseHandler("userLogin", new WellevelResponseCallback() {
            @Override
            public void onData(WellevelResponse response) {
                fail("a fault is no response");
            }

            @Override
            public void onError(WellevelError error) {
                received = error;
            }
        });
        // Only handleError is driven here, and onData fails the test if it is ever reached.
        handler.handleError(new WellevelError(500, body));
    }
}
