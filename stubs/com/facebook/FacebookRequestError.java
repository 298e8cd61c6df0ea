// Stand-in for the Facebook SDK's Graph API error.
package com.facebook;

public class FacebookRequestError {
    private final FacebookException exception;

    public FacebookRequestError(FacebookException exception) {
        this.exception = exception;
    }

    public String getErrorMessage() {
        return exception.getMessage();
    }

    public FacebookException getException() {
        return exception;
    }
}
