/*
 * Writes a NodeParcelable to a Parcel as five numbered fields and reads one back, serving as its
 * Parcelable.Creator. The writer stores version, the strings from a() and b(), the int from c()
 * and the boolean from d() under numbers 1 to 5. The reader matches each field by number, so their
 * order in the parcel does not matter, then passes the values to the NodeParcelable constructor.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class av implements Parcelable.Creator {
  static void a(NodeParcelable node, Parcel out, int flags) {
    int start = com.google.android.gms.common.internal.safeparcel.c_2.a(out);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 1, node.a);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 2, node.a(), false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 3, node.b(), false);
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 4, node.c());
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, 5, node.d());
    com.google.android.gms.common.internal.safeparcel.c_2.a(out, start);
  }

  /**
   * Fields absent from the parcel keep the defaults set here (false, null, 0), and a number seen
   * twice keeps its last value.
   */
  public NodeParcelable a(Parcel in) {
    boolean nearby = false;
    String name = null;
    int connectionType = 0;
    String id = null;
    int version = 0;
    int psize = com.google.android.gms.common.internal.safeparcel.a_2.b(in);
    while (in.dataPosition() < psize) {
      int param = com.google.android.gms.common.internal.safeparcel.a_2.a(in);
      // The switch is on the number taken from param, so these cases must use the same numbers as
      // the write method above.
      switch (com.google.android.gms.common.internal.safeparcel.a_2.a(param)) {
        case 1:
          version = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 2:
          id = com.google.android.gms.common.internal.safeparcel.a_2.l(in, param);
          continue;
        case 3:
          name = com.google.android.gms.common.internal.safeparcel.a_2.l(in, param);
          continue;
        case 4:
          connectionType = com.google.android.gms.common.internal.safeparcel.a_2.e(in, param);
          continue;
        case 5:
          nearby = com.google.android.gms.common.internal.safeparcel.a_2.c(in, param);
          continue;
        default:
          // unknown field: skip it
          com.google.android.gms.common.internal.safeparcel.a_2.b(in, param);
      }
    }
    // Ending anywhere but exactly at psize means a field overran the object's end, so b_2 is
    // thrown instead of returning a node.
    if (in.dataPosition() != psize) {
      throw new com.google.android.gms.common.internal.safeparcel.b_2("Overread allowed size end=" + psize, in);
    }
    return new NodeParcelable(version, id, name, connectionType, nearby);
  }

  public NodeParcelable[] a(int size) {
    return new NodeParcelable[size];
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
