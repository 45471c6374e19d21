/*
 * Turns a JSON object that holds a predictions array into suggestion entries, each carrying a
 * place id and labelled with the prediction's description.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

import com.galtadex.R;
import com.galtadex.core.App;
import com.galtadex.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacePrediction extends SuggestionItem
{

	private String placeId;

	public PlacePrediction()
	{
		// nothing
	}

	/**
	 * Returns an empty list for null input, a missing predictions array, or an exception; entries
	 * that fail to parse are skipped, so the remaining ones still come through.
	 */
	public static ArrayList<PlacePrediction> parsePredictions(JSONObject jObject)
	{
		ArrayList<PlacePrediction> list = new ArrayList<>();

		if(jObject != null) {
			try {

				JSONArray jArray = jObject.optJSONArray("predictions");
				if(jArray != null) {
					for(int i = 0; i < jArray.length(); i++) {
						PlacePrediction newItem = parsePrediction(jArray.optJSONObject(i));
						if(newItem != null) {
							list.add(newItem);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	private static PlacePrediction parsePrediction(JSONObject jObject)
	{
		if(jObject != null) {
			try {

				// A blank or missing description drops the prediction, because it would give an
				// empty label; place_id is not checked.
				String description = JsonUtils.getStringOrDefault(jObject, "description", "");
				if(description.trim().length() > 0) {
					PlacePrediction prediction = new PlacePrediction();

					prediction.setLabel(description);

					prediction.placeId = JsonUtils.getString(jObject, "place_id");

					return prediction;
				}

			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public Drawable getIcon()
	{
		try {
			return App.getInstance().getResources().getDrawable(R.drawable.ic_suggestion_place);
		} catch(Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getPlaceId()
	{
		return placeId;
	}
}
