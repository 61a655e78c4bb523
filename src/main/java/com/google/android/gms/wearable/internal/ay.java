/*
 * Writes a PutDataResponse to a Parcel as fields 1 to 3 (version, status, data item) and reads it
 * back by number, serving as its Parcelable.Creator.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class ay implements Parcelable.Creator {
  static void a(PutDataResponse response, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    // bj takes b as the status code and c as the data item, which are written here as fields 2 and
    // 3.
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, response.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, response.b);
    // Only the nested item gets the caller's flags.
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, response.c, flags, false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public PutDataResponse a(Parcel in) {
    DataItemParcelable result = null;
    int status = 0;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    // Fields arrive in any order; unknown ones go to the default branch and a repeated number
    // keeps its last value.
    while (in.dataPosition() < psize) {
      int param = com.google.android.gms.common.internal.safeparcel.a_2.a(in);
      switch (com.google.android.gms.common.internal.safeparcel.a_2.a(param)) {
        case 1:
          version = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 2:
          status = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 3:
          // DataItemParcelable.CREATOR builds the item; without field 3, result stays null and the
          // response is built with no item.
          result = (DataItemParcelable)com.google.android.gms.common.internal.safeparcel.a_2.a(in, param, DataItemParcelable.CREATOR);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Overrunning psize throws b_2 instead of returning.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new PutDataResponse(version, status, result);
  }

  public PutDataResponse[] a(int size) {
    return new PutDataResponse[size];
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
