/*
 * Holds the publisher name used in store search queries and a public static boolean.
 */
package com.velrovia.birdsound;

//=========================== Utils==========================================================================

public class Utils {
	public static final String DEV_ACC_NAME = "Sample Sound Studio";
	public static boolean FLAG = true;

}
