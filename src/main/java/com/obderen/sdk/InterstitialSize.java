/*
 * Fixed interstitial sizes, each with a pixel width, a height and an ad type id, passed between
 * components as a Parcelable. Only the ordinal goes into a parcel, and CREATOR comes from
 * InterstitialSizeCreator.
 */
package com.obderen.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

public enum InterstitialSize implements Parcelable
{
    SIZE_300x250(300, 250, 6),
    SIZE_320x480(320, 480, 7),
    SIZE_480x320(480, 320, 8),
    SIZE_768x1024(768, 1024, 9),
    SIZE_1024x768(1024, 768, 10);

    private int width;
    private int height;
    private int adTypeId;
    /**
     * Lists the same five constants in declaration order.
     */
    public static final EnumSet SIZES = EnumSet.of(SIZE_300x250, SIZE_320x480, SIZE_480x320, SIZE_768x1024, SIZE_1024x768);
    
    private InterstitialSize(int width, int height, int adTypeId)
    {
        this.width = width;
        this.height = height;
        this.adTypeId = adTypeId;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public int describeContents() //Parcelable
    {
        return 0;
    }

    @Override
    public String toString() {
        // SIZE_300x250 prints as [InterstitialSize width=300 height=250 adTypeId=6]. adTypeId has
        // no getter and is read only here.
        return String.format("[InterstitialSize width=%d height=%d adTypeId=%d]", width, height, adTypeId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) //Parcelable
    {
        // SIZE_480x320 writes 2. The reader gets only this position, so inserting or reordering
        // constants changes which size a given number means.
        dest.writeInt(this.ordinal());
    }

    public static final Parcelable.Creator CREATOR = new InterstitialSizeCreator();
}//InterstitialSize
