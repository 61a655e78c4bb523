/*
 * Writes a SendMessageResponse to a Parcel as three int fields (1 version, 2 status, 3 request id)
 * and reads it back by number, serving as its Parcelable.Creator.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class bb implements Parcelable.Creator {
  static void a(SendMessageResponse response, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, response.a);
    // bk takes b as the status code and c as the value it passes on, which are written here as
    // fields 2 and 3.
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, response.b);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, response.c);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public SendMessageResponse a(Parcel in) {
    // All three values default to 0, so a missing field reads as 0.
    int requestId = 0;
    int status = 0;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    // Fields arrive in any order; unknown numbers are skipped and a repeated number keeps its last
    // value.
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
          requestId = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Throws b_2 when the last field ran past psize instead of returning a response.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new SendMessageResponse(version, status, requestId);
  }

  public SendMessageResponse[] a(int size) {
    return new SendMessageResponse[size];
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
