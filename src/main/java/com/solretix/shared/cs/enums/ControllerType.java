package com.solretix.shared.cs.enums;

/**
 * The kind of challenge controller that EventLogger records; no controller is present in this
 * copy of the SDK.
 */
public enum ControllerType {
}
