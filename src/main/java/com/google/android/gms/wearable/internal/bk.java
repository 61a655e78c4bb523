/*
 * Hands the callback an ao built from a SendMessageResponse's status and its value c.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.internal.abn;

final class bk extends bh {
  public bk(abn callback) {
    super(callback);
  }

  @Override
  public void a(SendMessageResponse response) {
    a(new ao(bc.a(response.b), response.c));
  }
}
