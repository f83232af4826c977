/*
 * Raw Parcelable creator that rebuilds EyeParameters from a parcel and allocates EyeParameters
 * arrays; callers cast the results.
 */
package com.brirato.niceeyesfree;

import android.os.Parcel;
import android.os.Parcelable;

final class EyeParametersCreator implements Parcelable.Creator
{

	@Override
	public final Object[] newArray(int size)
	{
		return new EyeParameters[size];
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		return new EyeParameters(source);
	}
}
