/*
 * Tests ErrorUtils.parseError on HTTP error responses and on exceptions. A response keeps its HTTP
 * status and takes the server's code and message from a JSON body when the body parses. An
 * exception maps to one of three network codes or to null.
 */
package com.evdelix.buswise.network.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evdelix.buswise.AppTestCase;
import com.evdelix.buswise.network.model.RootResponse;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** On AppTestCase: ErrorUtils loads ServiceGenerator, which reads the server address once, so
 * AppTestCase must set it first. */
public class ErrorUtilsTest extends AppTestCase {

    /**
     * Builds a Retrofit error response with this status and a JSON-typed body, with no network
     * call, and parses it.
     */
    private static APIResponse parse(int code, String body) {
        Response<RootResponse> response = Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body));
        return ErrorUtils.parseError(response);
    }

    @Test
    public void errorResponsesKeepTheHttpStatusAndTakeTheBodysCodeWhenItParses() {
        // The body's code and message fields become busWiseCode and busWiseMessage, while code
        // keeps the HTTP 503.
        APIResponse json = parse(503, "{\"code\":42,\"message\":\"Down for maintenance\"}");
        assertEquals(503, json.code);
        assertFalse(json.successful);
        assertEquals(42, json.busWiseCode);
        assertEquals("Down for maintenance", json.busWiseMessage);

        // Neither an empty body nor an HTML page parses as JSON: the status still comes through,
        // and the body fields stay at 0 and null.
        for (String body : new String[]{"", "<html>Bad gateway</html>"}) {
            APIResponse unparsed = parse(502, body);
            assertEquals(502, unparsed.code);
            assertEquals(0, unparsed.busWiseCode);
            assertNull(unparsed.busWiseMessage);
        }
    }

    @Test
    public void failuresMapToConnectionCanceledResetOrNothing() {
        // A failed host lookup and a refused connection both count as connection failures.
        assertEquals(NetworkCodes.CONNECTION_FAILURE, ErrorUtils.parseError(new UnknownHostException("api")).code);
        assertEquals(NetworkCodes.CONNECTION_FAILURE, ErrorUtils.parseError(new ConnectException("refused")).code);
        // An IOException whose message is Canceled counts as a cancelled call.
        assertEquals(NetworkCodes.CALL_CANCELED, ErrorUtils.parseError(new IOException("Canceled")).code);
        // A ProtocolException about a 205 response that has a body maps to RESET_CONTENT.
        assertEquals(NetworkCodes.RESET_CONTENT,
                ErrorUtils.parseError(new ProtocolException("HTTP 205 had non-zero Content-Length: 12")).code);
        // Other protocol errors, timeouts and an IOException with no message all give null instead
        // of a response.
        assertNull(ErrorUtils.parseError(new ProtocolException("unexpected end of stream")));
        assertNull(ErrorUtils.parseError(new SocketTimeoutException("timeout")));
        assertNull(ErrorUtils.parseError(new IOException()));
    }
}
