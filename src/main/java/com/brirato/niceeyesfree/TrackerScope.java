/*
 * Two tracker scopes, one for the app and one global.
 */
package com.brirato.niceeyesfree;

public enum TrackerScope 
{
	APP_TRACKER, GLOBAL_TRACKER;
}
