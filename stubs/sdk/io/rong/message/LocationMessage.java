// Stand-in for the RongCloud IM SDK's LocationMessage: a shared position.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    private final double lat;
    private final double lng;

    public LocationMessage(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
