/*
 * The kinds of Content, kept in the content table by constant name.
 */
package com.cyrobex.model;

public enum ContentType {
    Video, Live, Photo, CHANNEL, GRANT, BLOG, NA
}
