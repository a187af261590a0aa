/*
 * Builds the LocationProvider for LocationService. Callers see only the interface;
 * LocationProviderImpl is the concrete type.
 */
package com.telletia.it500v2.location;

import android.content.Context;

public class LocationProviderFactory {

    public static LocationProvider initLocationProvider(Context context, final LocationProvider.Callback callback){
        return new LocationProviderImpl(context, callback);
    }
}
