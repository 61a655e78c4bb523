// Stand-in for play-services-base BaseImplementation.ResultHolder (obfuscated name abn; not served
// by any registry): a(result) = setResult.
package com.google.android.gms.internal;

public interface abn {
    void a(Object result);
}
