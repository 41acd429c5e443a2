package com.belvotia;

/**
 * A failed request as shown to the user: a short title and a detail message.
 */
public class ErrorResponse {
    public final String title;
    public final String message;

    public ErrorResponse(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
