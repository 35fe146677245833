package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: a failed load. The stand-in never fails, so
 * nothing here creates one.
 */
public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
