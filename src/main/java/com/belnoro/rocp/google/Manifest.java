/*
 * Holds a single permission-name string constant for code to reference.
 */
package com.belnoro.rocp.google;

public final class Manifest
{
	public static final class permission {
		public static final String C2D_MESSAGE = "com.belnoro.rocp.google.permission.C2D_MESSAGE";
	}
}
