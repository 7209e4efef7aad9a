/* Stand-in for Google Play in-app billing: the result of a billing call, 0 meaning OK. */
package com.android.vending.billing.util;

public class IabResult {
    public int responseCode;
    private final String mMessage;

    public IabResult(int response, String message) {
        responseCode = response;
        mMessage = message;
    }

    public int getResponse() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + responseCode + ")";
    }
}
