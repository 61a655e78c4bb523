/*
 * Writes a PackageStorageInfo to a Parcel and reads it back, serving as its Parcelable.Creator:
 * field 1 is version, 2 the package name, 3 the app label, 4 the size. The reader takes fields by
 * number in any order and keeps the defaults for missing ones. It then checks that it stopped
 * exactly at the object's end before building the result.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class ax implements Parcelable.Creator {
  static void a(PackageStorageInfo info, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, info.a);
    // Field 2 is read back as packageName and field 3 as appLabel, so swapping the numbers here
    // swaps the two strings.
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, info.b, false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, info.c, false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 4, info.d);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  public PackageStorageInfo a(Parcel in) {
    long size = 0;
    String appLabel = null;
    String packageName = null;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    while (in.dataPosition() < psize) {
      int param = com.google.android.gms.common.internal.safeparcel.a_2.a(in);
      switch (com.google.android.gms.common.internal.safeparcel.a_2.a(param)) {
        case 1:
          version = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 2:
          packageName = com.google.android.gms.common.internal.safeparcel.a_2.l(in, param);
          continue;
        case 3:
          appLabel = com.google.android.gms.common.internal.safeparcel.a_2.l(in, param);
          continue;
        case 4:
          // Field 4 is the one long, read with g where the ints use e; if it is absent, size stays
          // 0.
          size = com.google.android.gms.common.internal.safeparcel.a_2.g(in, param);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Reading past psize means the last field overran the object, so b_2 is thrown rather than
    // returning a partial result.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new PackageStorageInfo(version, packageName, appLabel, size);
  }

  public PackageStorageInfo[] a(int size) {
    return new PackageStorageInfo[size];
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
