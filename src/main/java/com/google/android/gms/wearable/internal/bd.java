/*
 * Writes a StorageInfoResponse to a Parcel and reads it back, serving as its Parcelable.Creator.
 * Field 1 is version, 2 result, 3 total size as a long, and 4 a list of PackageStorageInfo. The
 * reader takes fields by number in any order and checks that it ended exactly at psize.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class bd implements Parcelable.Creator {
  static void a(StorageInfoResponse response, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, response.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, response.b);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, response.c);
    // The list is written with c_2.b rather than a and read back with a_2.c and
    // PackageStorageInfo.CREATOR, so its elements have to be PackageStorageInfo.
    com.google.android.gms.common.internal.safeparcel.c_2.b(out, 4, response.d, false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public StorageInfoResponse a(Parcel in) {
    ArrayList<PackageStorageInfo> packageStorageInfos = null;
    int result = 0;
    long totalSize = 0;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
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
          // The total size is the one long, read with g where the ints use e.
          totalSize = com.google.android.gms.common.internal.safeparcel.a_2.g(in, param);
          continue;
        case 4:
          // Without field 4 the list stays null, not empty, so users of the response may see null.
          packageStorageInfos = com.google.android.gms.common.internal.safeparcel.a_2.c(in, param, PackageStorageInfo.CREATOR);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Throws b_2 on an overrun.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new StorageInfoResponse(version, result, totalSize, packageStorageInfos);
  }

  public StorageInfoResponse[] a(int size) {
    return new StorageInfoResponse[size];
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
