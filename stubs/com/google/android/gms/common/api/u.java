// Stand-in for play-services-base PendingResult (obfuscated name u; not served by any registry).
// The stand-in APIs complete at once, so a(callback) = setResultCallback hands the result over
// straight away.
package com.google.android.gms.common.api;

public class u {
    private y result;

    public u(y result) {
        this.result = result;
    }

    protected void setResult(y result) {
        this.result = result;
    }

    public void a(z callback) {
        if (callback != null)
            callback.a(result);
    }
}
