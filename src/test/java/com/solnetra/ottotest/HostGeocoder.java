package com.solnetra.ottotest;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: a Geocoder that knows the places a test or the start gives it. Robolectric's own
 * answers only the instance it was set on, and the app makes a new Geocoder for each lookup.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    static List<Address> places = new ArrayList<Address>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /** The known place nearest to the coordinates, or none. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address place : places) {
            if (found.isEmpty() || distance(place, latitude, longitude) < distance(found.get(0), latitude, longitude)) {
                found.clear();
                found.add(place);
            }
        }
        return found;
    }

    /** The known places whose locality is the name, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        for (Address place : places) {
            if (place.getLocality().equalsIgnoreCase(locationName) && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }

    private static double distance(Address place, double latitude, double longitude) {
        return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
    }
}
