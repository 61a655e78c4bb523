/*
 * Writes a RemoveLocalCapabilityResponse to a Parcel as two int fields, 1 version and 2 result,
 * and reads it back by number, serving as its Parcelable.Creator.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class ba implements Parcelable.Creator {
  static void a(RemoveLocalCapabilityResponse response, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, response.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, response.b);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  /**
   * Both values default to 0, so a parcel missing either field still yields a response with 0
   * there.
   */
  public RemoveLocalCapabilityResponse a(Parcel in) {
    int version = 0;
    int result = 0;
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
          result = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // A position past psize means a field overran the object's end, so b_2 is thrown rather than
    // returning a response.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new RemoveLocalCapabilityResponse(version, result);
  }

  public RemoveLocalCapabilityResponse[] a(int size) {
    return new RemoveLocalCapabilityResponse[size];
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
