/*
 * Stand-in for the legacy AdMob SDK's MediationAdRequest: the custom events only hand it on.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
