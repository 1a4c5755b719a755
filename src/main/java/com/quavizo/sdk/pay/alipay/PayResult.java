package com.quavizo.sdk.pay.alipay;

/**
 * Reads a raw pay result of the form resultStatus={..};memo={..};result={..}. Text after the last
 * closing brace of a field (such as an appended tag) is ignored.
 */
public class PayResult {

    private static final String STATUS_KEY = "resultStatus={";

    /** The value inside resultStatus={..}, or null when the raw string has none. */
    public String resultStatus;

    public PayResult(String raw) {
        for (String field : raw.split(";")) {
            int end = field.lastIndexOf('}');
            if (field.startsWith(STATUS_KEY) && end >= STATUS_KEY.length()) {
                resultStatus = field.substring(STATUS_KEY.length(), end);
            }
        }
    }
}
