// Stand-in for Braintree's v3 DataCollector (fraud device data is not collected here): it
// answers with the device-data JSON shape, holding a fresh random correlation id.
package com.braintreepayments.api;

import com.braintreepayments.api.interfaces.BraintreeResponseListener;

import java.util.UUID;

public class DataCollector {
    public static void collectDeviceData(BraintreeFragment fragment, BraintreeResponseListener<String> listener) {
        String correlationId = UUID.randomUUID().toString().replace("-", "");
        fragment.respond(listener, "{\"correlation_id\":\"" + correlationId + "\"}");
    }
}
