package com.solretix.shared.models;

/**
 * SDK configuration held by ConfigHolder.
 */
public class Config {
}
