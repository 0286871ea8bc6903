/*
 * Stand-in for the legacy AdMob SDK's AdSize: the custom events only hand it on.
 */
package com.google.ads;

public class AdSize {
}
