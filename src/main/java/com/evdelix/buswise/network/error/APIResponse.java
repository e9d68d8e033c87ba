package com.evdelix.buswise.network.error;

/**
 * An object representing the server response to an API call.
 * {@link #code} is either the HTTP status code or, for connection
 * problems, a custom code from {@link NetworkCodes}.
 * <p>
 * Always check the {@link #code} and report an error to the user based
 * on this value. If the {@link #code} is a connection related error,
 * use {@link #message} to get an error message.
 * <p>
 * See {@link ErrorUtils}
 */
public class APIResponse {

    private static final String TAG = "APIResponse";

    /**
     * HTTP status code of the response, or a custom code
     * from {@link NetworkCodes}.
     */
    public int code;

    /**
     * HTTP status message of the response, or a custom message.
     * Note, may be null.
     */
    public String message;

    /**
     * Whether the HTTP response was successful.
     */
    public boolean successful;

    /**
     * On success this is the HTTP code. It is replaced by the body's code whenever a body was
     * parsed.
     */
    public int busWiseCode;

    /**
     * Follows the same rule as busWiseCode, taken from the HTTP message or the parsed body.
     */
    public String busWiseMessage;

}
