/*
 * Holds twelve points, six per eye, loaded from a text asset or passed through a Parcel. points()
 * lines them up left eye first, then right, in the fixed order of Eye.all. load, the Parcel
 * constructor and writeToParcel all share that one order, so they stay compatible.
 */
package com.brirato.niceeyesfree;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;

/**
 * The marked points of both eyes, each as a fraction of the photo size. A sample's points come
 * from an asset file of 24 numbers: for the left eye, then the right, the x and y of centre, iris
 * edge, inner corner, upper lid, outer corner and lower lid.
 */
public final class EyePoints implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new EyePointsCreator();

	public static final class Eye
	{
		/**
		 * Each point starts at (0, 0) until it is loaded.
		 */
		public PointF center = new PointF(), edge = new PointF(), innerCorner = new PointF(),
				upperLid = new PointF(), outerCorner = new PointF(), lowerLid = new PointF();

		/**
		 * This order fixes the file and parcel layout, so reordering it changes what each number
		 * means.
		 */
		final PointF[] all()
		{
			return new PointF[] {center, edge, innerCorner, upperLid, outerCorner, lowerLid};
		}
	}

	public final Eye leftEye = new Eye();
	public final Eye rightEye = new Eye();

	public EyePoints() {}

	EyePoints(Parcel source)
	{
		for (PointF p : points())
			p.set(source.readFloat(), source.readFloat());
	}

	/**
	 * Returns the live PointF objects, so setting one updates the eye fields.
	 */
	private PointF[] points()
	{
		PointF[] l = leftEye.all(), r = rightEye.all();
		PointF[] all = new PointF[l.length + r.length];
		System.arraycopy(l, 0, all, 0, l.length);
		System.arraycopy(r, 0, all, l.length, r.length);
		return all;
	}

	/**
	 * Reads the points from an asset; 0 on success, 1 when the asset can't be read, 2 when it
	 * holds too few numbers.
	 */
	public final int load(Context context, String assetPath)
	{
		try
		{
			InputStream in = context.getAssets().open(assetPath);
			// The US locale makes the decimal point a period whatever the device language.
			Scanner scanner = new Scanner(in).useLocale(Locale.US);
			try
			{
				for (PointF p : points())
				{
					// Checking before each read stops a short file from throwing. Points already
					// read keep their new values when 2 is returned.
					if (!scanner.hasNextFloat())
						return 2;
					float x = scanner.nextFloat();
					if (!scanner.hasNextFloat())
						return 2;
					p.set(x, scanner.nextFloat());
				}
			}
			finally
			{
				// Closing the Scanner also closes the asset stream.
				scanner.close();
			}
			return 0;
		}
		catch (Exception e)
		{
			// Any exception maps to 1, including a failure to open the asset.
			return 1;
		}
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		// Writes x then y for each point in points() order, 24 floats in all.
		for (PointF p : points())
		{
			dest.writeFloat(p.x);
			dest.writeFloat(p.y);
		}
	}
}
