/*
 * Holds a single custom-font switch, fixed at true.
 */
package com.ixriza.sdk.base.font;

public class FontConstants {
   
	public static final boolean isUseCustomFont = true;
	
}
