/*
 * Copies the two strings from another l's b() and c() at construction and returns them, and
 * returns itself from a() and d(). Later changes to the source are not seen.
 */
package com.google.android.gms.wearable.internal;

public class b_2 implements com.google.android.gms.wearable.l {
  private final String a;
  private final String b;

  public b_2(com.google.android.gms.wearable.l asset) {
    a = asset.b();
    b = asset.c();
  }

  @Override
  public Object a() {
    return d();
  }

  @Override
  public String b() {
    return a;
  }

  @Override
  public String c() {
    return b;
  }

  public com.google.android.gms.wearable.l d() {
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("DataItemAssetEntity[");
    sb.append("@");
    sb.append(Integer.toHexString(hashCode()));
    // For a null a and key k with hash 0x1f, this prints DataItemAssetEntity[@1f,noid, key=k].
    if (a == null) {
      sb.append(",noid");
    } else {
      sb.append(",");
      sb.append(a);
    }
    sb.append(", key=");
    sb.append(b);
    sb.append("]");
    return sb.toString();
  }
}
