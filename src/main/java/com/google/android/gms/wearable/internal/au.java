/*
 * Runs a request by giving a bl client itself and the stored value a; b(Status) passes the Status
 * to a(Status), which returns it unchanged as the result.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;

class au extends cb {
  final com.google.android.gms.wearable.u a;
  final as b;

  au(as client, com.google.android.gms.common.api.q googleApiClient, com.google.android.gms.wearable.u l) {
    super(googleApiClient);
    b = client;
    a = l;
  }

  public Status a(Status s) {
    return s;
  }

  @Override
  protected void a(com.google.android.gms.common.api.h gmsizclient) {
    a((bl)gmsizclient);
  }

  protected void a(bl gmsizclient) {
    gmsizclient.a(this, a);
  }

  @Override
  public com.google.android.gms.common.api.y b(Status status) {
    return a(status);
  }
}
