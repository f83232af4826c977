/*
 * Raw Parcelable creator that rebuilds EyePoints from a parcel and allocates EyePoints arrays;
 * callers cast the results.
 */
package com.brirato.niceeyesfree;

import android.os.Parcel;
import android.os.Parcelable;

final class EyePointsCreator implements Parcelable.Creator
{

	@Override
	public final Object[] newArray(int size)
	{
		return new EyePoints[size];
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new EyePoints(source);
	}
}
