/*
 * Writes an OpenChannelResponse to a Parcel as fields 1 to 3 (version, result, channel) and reads
 * it back by field number, serving as its Parcelable.Creator; createFromParcel and newArray
 * delegate to the typed a methods.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class aw implements Parcelable.Creator {
  static void a(OpenChannelResponse response, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, response.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, response.b);
    // The channel is the only nested object, so it alone receives the caller's flags.
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, response.c, flags, false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public OpenChannelResponse a(Parcel in) {
    ChannelImpl chan = null;
    int result = 0;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    // Fields may arrive in any order; unknown numbers fall to the default branch and a repeated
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
        case 3:
          // ChannelImpl.CREATOR builds the nested channel; when field 3 is absent, chan stays null
          // and the response holds no channel.
          chan = (ChannelImpl)com.google.android.gms.common.internal.safeparcel.a_2.a(in, param, ChannelImpl.CREATOR);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Throws b_2 when the last field ran past psize.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new OpenChannelResponse(version, result, chan);
  }

  public OpenChannelResponse[] a(int size) {
    return new OpenChannelResponse[size];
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
