/*
 * Builds HttpResponse objects straight from a status and a UTF-8 body, then checks isSuccess and
 * the parsed resultCode and resultMsg fields.
 */
package com.ralsatec.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A reply's HTTP status and its JSON code and msg, as HttpApi's branches read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpResponseTest {
    private static HttpResponse reply(int status, String body) throws Exception {
        return new HttpResponse.Builder().code(status).responseStream(body.getBytes("UTF-8")).build();
    }

    @Test
    public void readsCodeAndMsgOfTheBody() throws Exception {
        HttpResponse expired = reply(200, "{\"code\":1002,\"msg\":\"token expired\"}");
        assertTrue(expired.isSuccess());
        assertEquals(1002, expired.resultCode);
        assertEquals("token expired", expired.resultMsg);
        // The parsed body stays available as JSON, with the same code.
        assertEquals(1002, expired.asJsonObject().optInt("code", -9999));

        // A body that is not JSON leaves resultCode at -9999 and resultMsg empty.
        HttpResponse notJson = reply(200, "<html>busy</html>");
        assertEquals(-9999, notJson.resultCode);
        assertEquals("", notJson.resultMsg);

        // Status 500 makes isSuccess false even though the body's code is 0.
        assertFalse(reply(500, "{\"code\":0}").isSuccess());
    }
}
