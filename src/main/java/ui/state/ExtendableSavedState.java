/*
 * Saved view state that carries a map of string keys to Bundles on top of the parent's state.
 * writeToParcel writes the super state, the entry count, all keys, then all Bundles. The Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState
{
  @Override
  public final String toString()
  {
    return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + states + "}";
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(getSuperState(), flags);
    SimpleArrayMap<String, Bundle> map = states;
    int size = map.size();
    parcel.writeInt(size);
    String[] arr1 = new String[size];
    Bundle[] arr2 = new Bundle[size];
    for (int j = 0; j < size; j++)
    {
      // Keys and values are split into parallel arrays by index, so key j always pairs with Bundle
      // j when read back.
      arr1[j] = (String) map.keyAt(j);
      arr2[j] = (Bundle) map.valueAt(j);
    }
    parcel.writeStringArray(arr1);
    parcel.writeTypedArray(arr2, 0);
  }

  public ExtendableSavedState(Parcelable superState)
  {
    super(superState);
    // Starts empty; entries are added through the public states map.
    states = new SimpleArrayMap<>(0);
  }

  public ExtendableSavedState(Parcel parcel, ClassLoader loader)
  {
    super(parcel, loader);
    int n = parcel.readInt();
    String[] arr1 = new String[n];
    // readStringArray needs an array of exactly the written length, which n supplies.
    parcel.readStringArray(arr1);
    Bundle[] arr2 = new Bundle[n];
    parcel.readTypedArray(arr2, Bundle.CREATOR);
    states = new SimpleArrayMap<>(n);
    for (int i = 0; i < n; i++)
    {
      states.put(arr1[i], arr2[i]);
    }
  }

  /**
   * As a ClassLoaderCreator it receives the caller's class loader; the plain overload passes null.
   */
  public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>()
  {
    @Override
    public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader)
    {
      return new ExtendableSavedState(in, loader);
    }

    @Override
    public ExtendableSavedState createFromParcel(Parcel in)
    {
      return new ExtendableSavedState(in, null);
    }

    @Override
    public ExtendableSavedState[] newArray(int size)
    {
      return new ExtendableSavedState[size];
    }
  };
  public final SimpleArrayMap<String, Bundle> states;
}
