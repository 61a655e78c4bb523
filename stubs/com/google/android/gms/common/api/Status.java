// Stand-in for play-services-basement Status (not served by any registry): a status code with an
// optional message. e() = getStatus (a Status is its own result), d() = isSuccess (code <= 0),
// f() = getStatusCode.
package com.google.android.gms.common.api;

public final class Status implements y {
    private final int code;
    private final String message;

    public Status(int code) {
        this(code, null);
    }

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Status e() {
        return this;
    }

    public boolean d() {
        return code <= 0;
    }

    public int f() {
        return code;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (message != null ? message : String.valueOf(code)) + "}";
    }
}
