/*
 * Writes a RemoveListenerRequest to a Parcel as two numbered fields, version and the IBinder from
 * a(). It reads them back by number into a new request, serving as its Parcelable.Creator.
 */
package com.google.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class az implements Parcelable.Creator {
  static void a(RemoveListenerRequest request, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, request.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, request.a(), false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public RemoveListenerRequest a(Parcel in) {
    IBinder listener = null;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    // Fields arrive in any order; unknown numbers are skipped by the default branch and a repeated
    // number keeps its last value.
    while (in.dataPosition() < psize) {
      int param = com.google.android.gms.common.internal.safeparcel.a_2.a(in);
      switch (com.google.android.gms.common.internal.safeparcel.a_2.a(param)) {
        case 1:
          version = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 2:
          // The binder is read with m; if field 2 is absent, listener stays null and the request
          // is built with a null listener.
          listener = com.google.android.gms.common.internal.safeparcel.a_2.m(in, param);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Throws b_2 when a field overran psize, so no request is returned from a malformed parcel.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new RemoveListenerRequest(version, listener);
  }

  public RemoveListenerRequest[] a(int size) {
    return new RemoveListenerRequest[size];
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return a(source);
  }

  @Override
  public Object[] newArray(int size) {
    return a(size);
  }
}
