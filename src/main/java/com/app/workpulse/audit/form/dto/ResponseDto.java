package com.app.workpulse.audit.form.dto;

/**
 * The HTTP status code and the response body of an audit submission.
 */
public class ResponseDto {
    public ResponseDto(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    int statusCode;
    String body;

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
