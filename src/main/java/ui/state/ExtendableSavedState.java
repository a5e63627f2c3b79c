package ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import i.d3_2;

import n.l_2;

import s0.b_2;

public final class ExtendableSavedState extends b_2
{
  @Override
  public final String toString()
  {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + states + "}";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    // Write order is parent state, count, keys, then bundles; the Parcel constructor must read in
    // exactly this order.
    parcel.writeParcelable(a, flags);
    l_2 map = states;
    int size = map.c;
    parcel.writeInt(size);
    String[] arr1 = new String[size];
    Bundle[] arr2 = new Bundle[size];
    // Keys and values are copied into parallel arrays, so index j in both refers to the same
    // entry.
    for (int j = 0; j < size; j++)
    {
      arr1[j] = (String) map.f(j);
      arr2[j] = (Bundle) map.i(j);
    }
    parcel.writeStringArray(arr1);
    parcel.writeTypedArray(arr2, 0);
  }

  public ExtendableSavedState(Parcelable superState)
  {
    super(superState);
    states = new l_2(0);
  }

  public ExtendableSavedState(Parcel parcel, ClassLoader loader)
  {
    super(parcel, loader);
    // The count written first sizes both arrays; a count of zero gives an empty map.
    int n = parcel.readInt();
    String[] arr1 = new String[n];
    parcel.readStringArray(arr1);
    Bundle[] arr2 = new Bundle[n];
    parcel.readTypedArray(arr2, Bundle.CREATOR);
    states = new l_2(n);
    for (int i = 0; i < n; i++)
    {
      // Pairs keys and bundles by index, mirroring the order used in writeToParcel.
      states.put(arr1[i], arr2[i]);
    }
  }

  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new d3_2(8);
  public final l_2 states;
}
