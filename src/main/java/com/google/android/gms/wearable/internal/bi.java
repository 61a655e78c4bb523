/*
 * Extends a_2 with a status method that ignores the Status it receives.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.common.api.Status;

final class bi extends a_2 {
  bi() {
  }

  @Override
  public void a(Status status) {
  }
}
