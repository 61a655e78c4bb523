/*
 * Sends the callback a cp of the status and data item from a PutDataResponse, then cancels every
 * listed task when the status code is nonzero.
 */
package com.google.android.gms.wearable.internal;

import com.google.android.gms.internal.abn;

import java.util.List;
import java.util.concurrent.FutureTask;

final class bj extends bh {
  private final List a;

  bj(abn callback, List tasks) {
    super(callback);
    this.a = tasks;
  }

  @Override
  public void a(PutDataResponse response) {
    a(new cp(bc.a(response.b), response.c));
    // on failure, cancel the pending tasks
    if (response.b != 0) {
      for (FutureTask task : (List<FutureTask>)a) {
        // cancel(true) also interrupts tasks already running.
        task.cancel(true);
      }
    }
  }
}
