package com.google.android.gms.wearable.internal;

import com.google.android.gms.internal.abn;

abstract class bh extends a_2 {
  /**
   * Set to null after the first delivery, so later results go nowhere.
   */
  private abn a;

  public bh(abn callback) {
    this.a = callback;
  }

  // hands the result to the callback once, then drops it
  public void a(Object result) {
    if (a != null) {
      a.a(result);
      a = null;
    }
  }
}
