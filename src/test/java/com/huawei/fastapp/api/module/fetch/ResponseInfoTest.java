/*
 * Builds an okhttp Response whose request carries an Accept header and whose response carries
 * Content-Type. It checks that ResponseInfo exposes only the response's headers.
 */
package com.huawei.fastapp.api.module.fetch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseInfoTest {

    @Test
    public void headersAreTheResponseHeaders() {
        Request request = new Request.Builder().url("http://localhost/a").header("Accept", "text/html").build();
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
            .message("OK").header("Content-Type", "text/plain").build();
        ResponseInfo info = new ResponseInfo("1", response);
        // A count of 1 shows that the request's Accept header is not included.
        assertEquals(1, info.headerCount());
        assertEquals("Content-Type", info.headerName(0));
        assertEquals("text/plain", info.firstHeaderValue("Content-Type"));
    }
}
