/*
 * Two constants, ACTIVE then PAUSED, with ordinals 0 and 1.
 */
package com.cyrobex.model;

public enum Status
{
	ACTIVE,
	PAUSED;
}
