package com.evdelix.buswise.network.error;

import com.evdelix.buswise.network.ServiceGenerator;
import com.evdelix.buswise.network.model.RootResponse;
import com.evdelix.toolkit.logging.RLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * Converts network responses and failures to {@link APIResponse}
 * objects.
 */
public class ErrorUtils {

    private static final String TAG = "ErrorUtils";

    /**
     * Convert the retrofit {@link Response} to an {@link APIResponse}.
     * @param response The original retrofit {@link Response}
     * @return Network response in {@link APIResponse} object.
     */
    public static APIResponse parseError(Response<? extends RootResponse> response) {

        // rootResponse can be null
        APIResponse apiResponse = new APIResponse();

        // The HTTP status is always copied, whatever the body holds.
        apiResponse.code = response.code();
        apiResponse.message = response.message();
        apiResponse.successful = response.isSuccessful();
        RootResponse rootResponse = null;

        // if the response successful then no need to convert error body
        if (apiResponse.successful) {
            rootResponse = response.body();
            // These defaults are kept only if the successful body is null.
            apiResponse.busWiseCode = response.code();
            apiResponse.busWiseMessage = response.message();
        } else {
            ResponseBody errorBody = response.errorBody();
            // convert only when the content length is known
            if (errorBody.contentLength() > -1L) {
                Converter<ResponseBody, RootResponse> converter =
                        ServiceGenerator.getRetrofit().responseBodyConverter(RootResponse.class, new Annotation[0]);
                try {
                    // A conversion failure is only printed; the busWise fields then keep their
                    // defaults.
                    rootResponse = converter.convert(errorBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (rootResponse != null) {
            RLog.e("rootResponse converted successfully", rootResponse.code, rootResponse.message);
            apiResponse.busWiseCode = rootResponse.code;
            apiResponse.busWiseMessage = rootResponse.message;
        }
        return apiResponse;
    }

    /**
     * Convert a call failure to an {@link APIResponse}.
     * @return the response, or null if the failure is not recognised.
     */
    public static APIResponse parseError(Throwable t) {
        APIResponse response = new APIResponse();
        // Unresolved host and refused connection are both reported as no connection.
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            response.code = NetworkCodes.CONNECTION_FAILURE;
            response.message = "No internet connection";
        }

        else if (t instanceof IOException && t.getMessage() != null && t.getMessage().equals("Canceled")) {
            response.code = NetworkCodes.CALL_CANCELED;
            response.message = "Call was canceled";
        }

        else if (t instanceof ProtocolException && t.getMessage() != null && t.getMessage().contains("205")) {
            response.code = NetworkCodes.RESET_CONTENT;
            response.message = "Content reset";
        }

        else
            response = null;

        return response;
    }

}
