/*
 * Seven content kinds; valueOf matches case-sensitively, so "Video" and "VIDEO" differ.
 */
package com.brisarex.model;

public enum ContentType 
{
    Video, Live, Photo, CHANNEL, GRANT, BLOG, NA
};
