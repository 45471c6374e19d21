/*
 * Holds a modifier's id and name, built from JSON by parseList and duplicated field by field by
 * copy; ModifierDetail links one of these through setModifier.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Modifier implements Serializable {

	private static final String TAG = Modifier.class.getSimpleName();

	private long id;
	private String name;

	private Modifier() {
		// nothing to do
	}

	public static Modifier copy(Modifier m) {
		Modifier mod = null;
		if (m != null) {
			mod = new Modifier();
			mod.id = m.id;
			mod.name = m.name;
		}
		return mod;
	}

	/**
	 * Always returns a list: a null array gives an empty one and non-object entries are skipped. A
	 * missing MenuModifierID leaves the id at -1.
	 */
	public static ArrayList<Modifier> parseList(JSONArray jmodifiers) {
		ArrayList<Modifier> modifiers = new ArrayList<Modifier>();
		if (jmodifiers != null) {
			for (int i = 0; i < jmodifiers.length(); i++) {
				Modifier m = parse(jmodifiers.optJSONObject(i));
				if (m != null) {
					modifiers.add(m);
				}
			}
		}
		return modifiers;
	}

	private static Modifier parse(JSONObject jmodifier) {
		Modifier m = null;
		if (jmodifier != null) {
			m = new Modifier();
			m.id = jmodifier.optLong("MenuModifierID", -1);
			m.name = JsonUtils.getString(jmodifier, "ModifierName");
		}
		return m;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
