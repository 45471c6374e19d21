/*
 * Parses a JSON array of customer reviews into Review objects sorted newest first, and renders
 * each review's timestamp for display. parseReviews calls parseReview for each element. The two
 * shared formats read the incoming timestamp and produce the display date.
 */
package com.galtadex.model.businessentity;

import com.galtadex.util.DateUtils;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Review implements Serializable {
	private static final String TAG = Review.class.getSimpleName();

	private static final java.text.SimpleDateFormat DATE_TIME_FORMAT = new java.text.SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	private static final java.text.SimpleDateFormat DATE_FORMAT = new java.text.SimpleDateFormat("MMM dd, yyyy",
			Locale.US);

	private String firstName;
	private Date reviewDateTime;
	private int serviceRating;
	private String reviewNote;

	private Review() {
	}

	/**
	 * A null array gives an empty list. Elements that are not JSON objects are skipped, since
	 * optJSONObject returns null for them and parseReview passes that null back.
	 */
	public static ArrayList<Review> parseReviews(JSONArray array) {
		ArrayList<Review> reviews = new ArrayList<Review>();

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				Review review = parseReview(array.optJSONObject(i));
				if (review != null) {
					reviews.add(review);
				}
			}
		}

		// ソート(レビュー新しい順にソート)
		Collections.sort(reviews, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByDate((Review) lhs, (Review) rhs);
			}

			// The results are inverted so that a later date sorts earlier. Any exception during
			// the comparison makes the pair count as equal.
			public int compareByDate(Review lhs, Review rhs) {
				try {
					if (DateUtils.isAfter(lhs.reviewDateTime, rhs.reviewDateTime)) {
						return -1;
					} else if (DateUtils.isBefore(lhs.reviewDateTime, rhs.reviewDateTime)) {
						return 1;
					} else {
						return 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return 0;
			}
		});

		return reviews;
	}

	private static Review parseReview(JSONObject json) {
		if (json == null) {
			return null;
		}

		Review review = new Review();

		review.firstName = JsonUtils.getString(json, "FirstName");
		try {
			// When parsing fails, reviewDateTime stays null but the review is still returned and
			// kept.
			review.reviewDateTime = DATE_TIME_FORMAT.parse(JsonUtils.getString(json, "ReviewDateTime"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 when ServiceRating is absent.
		review.serviceRating = json.optInt("ServiceRating", -1);
		review.reviewNote = JsonUtils.getString(json, "ReviewNote");

		return review;
	}

	/**
	 * Getter
	 *
	 */
	public String getFormattedReviewDate() {
		// Produces an abbreviated month, a two-digit day and a four-digit year in US English.
		// Returns an empty string when the timestamp could not be parsed.
		try {
			if (reviewDateTime != null) {
				return DATE_FORMAT.format(reviewDateTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getFirstName() {
		return firstName;
	}

	public int getServiceRating() {
		return serviceRating;
	}

	public String getReviewNote() {
		return reviewNote;
	}

}
