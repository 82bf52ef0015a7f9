/*
 * Wraps an integer response code with readable text from IabHelper.getResponseDesc; code 0 counts
 * as success.
 */
package com.veldavia.pickle.billing;

public class BillingResult {
    int code;
    String message;

    public BillingResult(int code, String message) {
        this.code = code;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(code);
        } else {
            // A non-blank message keeps the code's description appended in parentheses.
            this.message = message + " (response: " + IabHelper.getResponseDesc(code) + ")";
        }
    }
    public String getMessage() { return message; }
    public boolean isSuccess() { return code == 0; }

    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
