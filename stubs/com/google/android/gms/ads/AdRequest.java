/*
 * Stand-in for the ad SDK's AdRequest (ad services are not rebuilt here): it only holds the test
 * devices that the app names. See README.md.
 */
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A request for an ad, made with {@link Builder}
 */
public class AdRequest
{
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices)
    {
        this.testDevices = Collections.unmodifiableSet(testDevices);
    }

    /**
     * This returns the ids of the devices that get test ads.
     *
     * @return test device ids
     */
    public Set<String> getTestDevices()
    {
        return testDevices;
    }

    /**
     * Builds an {@link AdRequest}
     */
    public static class Builder
    {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /**
         * This marks a device as one that gets test ads.
         *
         * @param deviceId id of the device
         * @return this builder
         */
        public Builder addTestDevice(String deviceId)
        {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * This makes the request.
         *
         * @return the request
         */
        public AdRequest build()
        {
            return new AdRequest(new LinkedHashSet<>(testDevices));
        }
    }
}
