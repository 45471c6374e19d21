package com.galtadex.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers: validation, styled text, hashing and small formatting jobs.
 */
public class EmailValidator {
	private static final String TAG = EmailValidator.class.getSimpleName();

	public static boolean isValidEmail(CharSequence email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
	}

	public static boolean isNumeric(String value) {
		return value != null && value.length() > 0 && value.matches("[0-9]+");
	}

	public static boolean isValidName(String name) {
		return name != null && name.trim().matches("[\\p{L} .'-]+");
	}

	/** The whole text in the given typeface and color. */
	public static SpannableString createStyledText(String text, Typeface typeface, int color) {
		SpannableString spannable = new SpannableString(text != null ? text : "");
		applyStyle(spannable, spannable.toString(), typeface, color);
		return spannable;
	}

	/** Styles the first occurrence of part inside text; a missing part leaves text as it is. */
	public static void applyStyle(SpannableString text, String part, Typeface typeface, int color) {
		if (text == null || part == null || part.length() == 0) {
			return;
		}
		int start = text.toString().indexOf(part);
		if (start < 0) {
			return;
		}
		int end = start + part.length();
		if (typeface != null) {
			text.setSpan(new TypefaceStyleSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Digits that stand in for the hidden middle of a card number. */
	public static String fillerDigits(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append('0');
		}
		return builder.toString();
	}

	/** SHA-256 of the UTF-8 text as lowercase hex. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest((text != null ? text : "").getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format(Locale.US, "%02x", b));
			}
			return hex.toString();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/** Trims the text and collapses runs of white space into one space. */
	public static String normalize(String text) {
		return text != null ? text.trim().replaceAll("\\s+", " ") : "";
	}

	/** Drops the scheme and a leading "www." so links can be compared by host and path. */
	public static String normalizeUrl(String url) {
		if (url == null) {
			return "";
		}
		return url.trim().replaceFirst("(?i)^[a-z][a-z0-9+.-]*://", "").replaceFirst("(?i)^www\\.", "");
	}

	public static String appendParams(String url, Map<String, String> params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public static String generatePassword() {
		final String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		SecureRandom random = new SecureRandom();
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			password.append(chars.charAt(random.nextInt(chars.length())));
		}
		return password.toString();
	}

	public static void sendEmail(Context context, String address) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static class TypefaceStyleSpan extends MetricAffectingSpan {
		private final Typeface typeface;

		TypefaceStyleSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			apply(paint);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint);
		}

		private void apply(Paint paint) {
			paint.setTypeface(typeface);
		}
	}
}
