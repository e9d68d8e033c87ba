package com.evdelix.buswise.network.error;

//  Given below is some network codes of API given for this project
//  For more details refer {@link HttpURLConnection} and {@link HttpStatus}

public class NetworkCodes {

    private static final String TAG = "NetworkErrors";

    final static public int RESET_CONTENT = 205;

    final static public int NOT_MODIFIED = 304;

    final static public int INTERNAL_SERVER_ERROR = 500;

    final static public int SERVICE_UNAVAILABLE = 503;

    /**
     * Codes from 600 upward lie outside the HTTP status range, so they never clash with a server
     * status.
     */
    final static public int CONNECTION_FAILURE = 600; // Just a custom error code used internally

    final static public int CALL_CANCELED = 601;

    final static public int UNKNOWN = 602; // unknown error

}
