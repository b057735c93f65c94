/*
 * Robolectric shadow of Geocoder: every reverse lookup returns one Address with Locale.CHINA,
 * whatever the coordinates or maxResults.
 */
package com.mt.airad.example;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's geocoder answers nothing until it is given an address, and each Geocoder that the
 * SDK makes is a new one: this shadow gives every geocoder the example's address, so that the
 * SDK's web look-ups of an address are never reached.
 */
@Implements(Geocoder.class)
public class ExampleGeocoder {

    /** The address line after the country; a test may set another, or none. */
    public static String addressLine = "广东省深圳市南山区";

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "中国");
        address.setAddressLine(1, addressLine);
        return Collections.singletonList(address);
    }
}
