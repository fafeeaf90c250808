/*
 * The kinds of channel held in Channel's channelType field.
 */
package com.cyrobex.model;

public enum ChannelType {
	CONTENT,VIDEO,HTMLINTERNAL,HTMLEXTERNAL,FACEBOOK,TWITTER,SOCIAL, SEARCH_VIDEO,SEARCH_CONTENT, FAVORITES,INSTAGRAM,RATE,FEEDBACK
}
