/*
 * Indexes InterstitialSize.values() with the parcelled int, so the enum's constant order must
 * match when read; a number outside it throws ArrayIndexOutOfBoundsException.
 */
package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads back the ordinal written by InterstitialSize.writeToParcel.
 */
class InterstitialSizeCreator implements Parcelable.Creator<InterstitialSize>
{
    @Override
    public InterstitialSize createFromParcel(Parcel source)
    {
        return InterstitialSize.values()[source.readInt()];
    }

    @Override
    public InterstitialSize[] newArray(int size)
    {
        return new InterstitialSize[size];
    }
}//InterstitialSizeCreator
