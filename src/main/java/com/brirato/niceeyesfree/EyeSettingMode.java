/*
 * Lists how an eye setting changes an eye, each with the int passed to native code.
 */
package com.brirato.niceeyesfree;

public enum EyeSettingMode
{
	/**
	 * Each mode keeps an explicit int, separate from its ordinal; NOCHANGE is -1.
	 */
	NOCHANGE(-1),	
	NATURAL(0),
	COPY(1);

	/**
	 * Written into getColorValues as a float.
	 */
	final int value;

	private EyeSettingMode(int value)
	{
		this.value = value;
	}
}
