/*
 * Holds one public constant: the content provider authority string.
 */
package com.wellevel.appengine.data;

public class WellevelContentProviderAuthority {

    public static final String CONTENT_AUTHORITY = "com.telletia.it500v2.provider";
}
