/*
 * Gives the DB util subclasses the SDK's context for the content resolver through one static
 * method.
 */
package com.wellevel.appengine.database.utils;

import android.content.Context;

import com.wellevel.appengine.Wellevel;

/** Base of the DB util classes: gives them the SDK's context for the content resolver. */
public class DBUtil {

    /**
     * @return the application context given to Wellevel.init
     */
    protected static Context getContext() {
        // The context is fetched from the Wellevel singleton on every call rather than kept in
        // this class.
        return Wellevel.getInstance().getContext();
    }
}
