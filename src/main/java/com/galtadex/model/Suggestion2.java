/*
 * Parses search suggestions from a JSON response whose suggest node holds a suggestions array of
 * objects, each with a suggestion string.
 */
package com.galtadex.model;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Suggestion2 implements Serializable
{
	private static final String TAG = Suggestion2.class.getSimpleName();
	
	private String text;
	
	private Suggestion2()
	{
	}
	
	private static Suggestion2 parseSuggestion(JSONObject j)
	{
		if (j != null)
		{
			Suggestion2 suggestion = new Suggestion2();
			
			suggestion.text = JsonUtils.getString(j, "suggestion");
			
			return suggestion;
		}
		
		return null;
	}
	
	/**
	 * Never returns null. A missing suggest node or suggestions array gives an empty list, and
	 * array elements that are not objects are skipped because optJSONObject returns null for them.
	 */
	public static ArrayList<Suggestion2> parseSuggestions(JSONObject j)
	{
		ArrayList<Suggestion2> list = new ArrayList<Suggestion2>();
		
		if (j != null)
		{
			JSONObject node = j.optJSONObject("suggest");
			
			if (node != null)
			{
				JSONArray items = node.optJSONArray("suggestions");
				
				if (items != null)
				{
					for (int i = 0; i < items.length(); ++i)
					{
						Suggestion2 suggestion = Suggestion2.parseSuggestion(
							items.optJSONObject(i));
						
						if (suggestion != null)
							list.add(suggestion);
					}
				}
			}
		}
		
		return list;
	}

	public String getText()
	{
		return text;
	}
}
