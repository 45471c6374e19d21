package com.galtadex.model;

import java.io.Serializable;

/**
 * Delivery tracking of a placed order, as DeliveryStatusView shows it.
 */
public class OrderTracking {

    public static class TrackingInfo implements Serializable {
        private String message;
        private int status;
        private String trackingUrl;

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public String getTrackingUrl() {
            return trackingUrl;
        }
    }
}
