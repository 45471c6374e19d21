/*
 * Validates user-entered form fields. Each method returns an error message for invalid input and
 * an empty string when the value passes, so callers test the result for emptiness rather than for
 * null.
 */
package com.galtadex.util;

public class FieldValidator {
  private static final String TAG = FieldValidator.class.getSimpleName();

  private FieldValidator() {}

  public static String validateEmail(String email) {
    // Blank input is caught before the format check runs, so a whitespace-only email gets the
    // "must not be empty" message, never the format message.
    if (email == null || email.trim().length() == 0) {
      return "Email must not be empty";
    } else if (!EmailValidator.isValidEmail(email)) {
      return "Email has invalid format";
    } else {
      return "";
    }
  }

  public static String validateName(String name) {
    if (name == null || name.trim().length() == 0) {
      return "Name must not be empty";
    } else {
      return "";
    }
  }

  public static String validatePhone(String phone) {
    // Spaces are stripped before both checks, so the emptiness test and the format test both see
    // the stripped value.
    phone = PhoneUtils.stripSpaces(phone);
    if (phone == null || phone.trim().length() == 0) {
      return "Phone number must not be empty";
    } else if (!PhoneUtils.isValidPhone(phone)) {
      return "Phone number has invalid format";
    } else {
      return "";
    }
  }

  public static String validateMessage(String message) {
    if (message == null || message.trim().length() == 0) {
      return "Message must not be empty";
    } else {
      return "";
    }
  }
}
