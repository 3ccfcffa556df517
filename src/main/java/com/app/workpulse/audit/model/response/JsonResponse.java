package com.app.workpulse.audit.model.response;

/**
 * The HTTP status code and the raw response body of a request. A new instance has status 0 and
 * no body, which callers treat as a failure.
 */
public class JsonResponse {
    private int statusCode;
    private String jsonString;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
