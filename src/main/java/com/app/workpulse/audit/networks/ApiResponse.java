package com.app.workpulse.audit.networks;

import com.google.gson.annotations.SerializedName;

/**
 * The HTTP status code of a call with either its parsed body (2xx) or its parsed error body
 * (otherwise); the one not given is null.
 */
public class ApiResponse<T> {
    private int statusCode;
    private T body;
    private ApiError error;

    public ApiResponse(int statusCode, T body, ApiError error) {
        this.statusCode = statusCode;
        this.body = body;
        this.error = error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public T getBody() {
        return body;
    }

    public ApiError getError() {
        return error;
    }

    /**
     * An error body such as {"error": ..., "error_description": ..., "message": ...}, read by Gson.
     */
    public static class ApiError {
        private String error;
        @SerializedName("error_description")
        private String errorDescription;
        private String message;

        public String getError() {
            return error;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getMessage() {
            return message;
        }
    }
}
