package com.belbetix.android.relaxlamp.domain;

/**
 * Type of the license.
 *
 */
public enum LicenseType {
	/**
	 * Free version
	 */
	FREE,
	/**
	 * Paid version
	 */
	PAID
}
