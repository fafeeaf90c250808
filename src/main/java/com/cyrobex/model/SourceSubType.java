/*
 * Seven fixed subtype constants; their ordinals follow the declared order.
 */
package com.cyrobex.model;

public enum SourceSubType
{
	YOUTUBE,
	FACEBOOK,
	VIMEO,
	VINE,
	DAILYMOTION,
	YOUTUBE_PLAYLIST,
	YOUTUBE_SEARCH;
}
