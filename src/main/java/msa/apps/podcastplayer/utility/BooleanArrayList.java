/*
 * Shows a boolean array as a fixed-size List of Boolean, so reads and writes go straight to the
 * array and back. Add and remove keep AbstractList's unsupported behaviour.
 */
package msa.apps.podcastplayer.utility;

import java.util.AbstractList;

final class BooleanArrayList extends AbstractList
{
  final boolean[] values;

  BooleanArrayList(boolean[] values)
  {
    this.values = values;
  }

  public int size()
  {
    return this.values.length;
  }

  public Object set(int index, Object object)
  {
    return replaceAt(index, (Boolean)object);
  }

  public Boolean replaceAt(int index, Boolean object)
  {
    boolean old = this.values[index];
    // A null Boolean throws NullPointerException on unboxing before the array changes.
    this.values[index] = object.booleanValue();
    return Boolean.valueOf(old);
  }

  public Object get(int index)
  {
    return booleanAt(index);
  }

  public Boolean booleanAt(int index)
  {
    return Boolean.valueOf(this.values[index]);
  }
}
