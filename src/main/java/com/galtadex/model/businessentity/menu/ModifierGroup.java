/*
 * Holds one modifier group of a menu item: its ids, its name, and the minimum and maximum number
 * of options a customer may pick. fromJsonArray builds groups from JSON but leaves the option list
 * null, and options are attached through setModifierDetailList. Selection state lives on each
 * ModifierBuilderDetail, so getSelectedModifierDetails, hasEnoughSelections and
 * getSelectionDescription all read the current list at call time. joinNames and sumPrices are
 * static helpers that summarize any list of details passed in.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifierGroup implements Serializable
{

	private static final String TAG = ModifierGroup.class.getSimpleName();

	private long                   id;
	private long                   templateID;

	private String                 name;
	private int                    minSelection;
	private int                    maxSelection;

	/**
	 * Null for groups built from JSON; copy keeps it null rather than turning it into an empty
	 * list.
	 */
	private ArrayList<ModifierBuilderDetail> modifierDetailList;

	private ModifierGroup()
	{
		// nothing
	}

	/**
	 * Deep-copies the group by passing each detail through ModifierBuilderDetail.copy; a detail
	 * that copies to null is dropped, so the copy's list can be shorter than the source. A null
	 * input yields null.
	 */
	public static ModifierGroup copy(ModifierGroup other)
	{
		if(other != null) {
			ModifierGroup model = new ModifierGroup();

			model.id            = other.id;
			model.templateID    = other.templateID;
			model.name          = other.name;
			model.minSelection  = other.minSelection;
			model.maxSelection  = other.maxSelection;

			if(other.modifierDetailList != null) {
				ArrayList<ModifierBuilderDetail> newList = new ArrayList<>();

				for(ModifierBuilderDetail item : other.modifierDetailList) {
					ModifierBuilderDetail newItem = ModifierBuilderDetail.copy(item);
					if(newItem != null) {
						newList.add(newItem);
					}
				}

				model.modifierDetailList = newList;
			}

			return model;
		}

		return null;
	}

	/**
	 * Skips array entries that are not JSON objects, so the result is never null and may be empty.
	 */
	public static ArrayList<ModifierGroup> fromJsonArray(JSONArray jArray)
	{
		ArrayList<ModifierGroup> list = new ArrayList<>();

		if(jArray != null) {

			for(int i = 0; i < jArray.length(); i++) {

				ModifierGroup copy = ModifierGroup.fromJsonObject(jArray.optJSONObject(i));
				if(copy != null) {
					list.add(copy);
				}
			}
		}

		return list;
	}

	private static ModifierGroup fromJsonObject(JSONObject jObject)
	{
		if(jObject != null) {
			ModifierGroup model = new ModifierGroup();

			// Missing keys fall back to -1, and a -1 min or max counts as no limit in isRequired
			// and getSelectionDescription.
			model.id            = jObject.optLong("ModifierBuilderTypeID", -1);
			model.templateID    = jObject.optLong("ModifierBuilderTemplateID", -1);
			model.name          = JsonUtils.getString(jObject, "ModifierBuilderTypeName");

			model.minSelection  = jObject.optInt("MinSelection", -1);
			model.maxSelection  = jObject.optInt("MaxSelection", -1);

			return model;
		}

		return null;
	}

	public long getId()
	{
		return id;
	}

	public long getTemplateID()
	{
		return templateID;
	}

	public String getName()
	{
		return name;
	}

	public int getMinSelection()
	{
		return minSelection;
	}

	public int getMaxSelection()
	{
		return maxSelection;
	}

	public ArrayList<ModifierBuilderDetail> getModifierDetailList()
	{
		return modifierDetailList;
	}

	public void setModifierDetailList(ArrayList<ModifierBuilderDetail> modifierDetailList)
	{
		this.modifierDetailList = modifierDetailList;
	}

	/**
	 * Any positive minimum makes the group required; zero and the -1 default do not.
	 */
	public boolean isRequired()
	{
		return minSelection > 0;
	}

	public boolean isSingleChoice()
	{
		return minSelection == 1  &&  maxSelection == 1;
	}

	public ArrayList<ModifierBuilderDetail> getSelectedModifierDetails()
	{
		ArrayList<ModifierBuilderDetail> list = new ArrayList<>();

		if(modifierDetailList != null) {
			for(ModifierBuilderDetail item : modifierDetailList) {
				if(item.isChecked()) {
					list.add(item);
				}
			}
		}

		return list;
	}

	/**
	 * Builds a comma-separated list of modifier names: for names A and B the builder holds "A, B,
	 * ", trim gives "A, B," and dropping the last character leaves "A, B". A null or empty list
	 * gives an empty string.
	 */
	public static String joinNames(ArrayList<ModifierBuilderDetail> details)
	{
		StringBuilder sb = new StringBuilder();

		if(details != null) {
			for(ModifierBuilderDetail item : details) {
				sb.append(item.getModifier().getName()).append(", ");
			}
		}

		String text = sb.toString().trim();
		if(text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		}

		return text;
	}

	/**
	 * Adds each detail's price, starting from zero; null or empty input gives BigDecimal.ZERO.
	 */
	public static BigDecimal sumPrices(ArrayList<ModifierBuilderDetail> details)
	{
		BigDecimal money = BigDecimal.ZERO;

		if(details != null) {
			for(ModifierBuilderDetail item : details) {
				money = money.add(item.getPrice());
			}
		}

		return money;
	}

	public String getSelectionDescription()
	{
		int min = minSelection;
		int max = maxSelection;

		// update max for current size
		int total = (modifierDetailList != null) ? modifierDetailList.size() : 0;
		// A maximum larger than the number of options is treated as no upper limit: with min 1,
		// max 3 and only 2 options, max becomes -1 and the text is "Choose at least one option".
		if(max > 0  &&  max > total) {
			max = -1;
		}

		// create selection description
		if(min <= 0) {
			if(max <= 0) {
				return "Choose any number of options";
			} else if(max == 1) {
				return "Choose up to one option";
			} else {
				return "Choose up to " + max + " options";
			}
		} else if(min == 1) {
			if(max <= 0) {
				return "Choose at least one option";
			} else if(min == max) {
				return "Choose one option";
			} else {
				return "Choose between " + min + " and " + max + " options";
			}
		} else {
			if(max <= 0) {
				return "Choose at least " + min + " options";
			} else if(min == max) {
				return "Choose " + min + " options";
			} else {
				return "Choose between " + min + " and " + max + " options";
			}
		}
	}

	/**
	 * A group with no positive minimum is always satisfied; otherwise the count of checked details
	 * must reach minSelection, so min 2 with one checked option returns false.
	 */
	public boolean hasEnoughSelections()
	{
		if(minSelection <= 0) {
			return true;
		}

		ArrayList<ModifierBuilderDetail> selections = getSelectedModifierDetails();
		return (selections != null  &&  selections.size() >= minSelection);
	}
}
