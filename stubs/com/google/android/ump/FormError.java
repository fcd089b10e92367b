// Stand-in for the UMP consent SDK (not served here): a consent form error.
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getMessage() {
        return message;
    }
}
