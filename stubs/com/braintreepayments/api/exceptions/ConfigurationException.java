// Stand-in for Braintree's v3 ConfigurationException (billing is not rebuilt here): reported
// when a payment method is not enabled in the merchant configuration.
package com.braintreepayments.api.exceptions;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
