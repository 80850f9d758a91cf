/*
 * Rebuilds saved-state objects from a parcel and allocates arrays of them for Android's Parcelable
 * mechanism.
 */
package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreator implements Parcelable.Creator<SavedStateHolder.SavedState> {
  @Override
  public SavedStateHolder.SavedState createFromParcel(Parcel source) {
    return new SavedStateHolder.SavedState(source);
  }

  @Override
  public SavedStateHolder.SavedState[] newArray(int size) {
    return new SavedStateHolder.SavedState[size];
  }
}
