/*
 * Stand-in for Google Play services' failure (com.google.android.gms.common.api.ApiException):
 * a failed call's status code, which its message begins with.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * The library's constructor takes a Status instead.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
