package com.albetia.lovebook.address;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Android's geocoder for tests that need a place name: every point lies at the address set here. */
@Implements(Geocoder.class)
public class Places {
    private static List<Address> found = Collections.emptyList();

    static void at(String city, String line) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, line);
        found = Collections.singletonList(address);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return found;
    }
}
