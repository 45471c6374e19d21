/*
 * Describes a group of modifier options with minimum and maximum selection counts, parsed from
 * JSON, with its option details attached later through setDetails. The selection flags on those
 * details drive getSelectedDetails, which hasMinSelections checks against the minimum.
 * getSelectionText turns the two limits into an instruction for the user. The static getSummary
 * and sumPrices turn a list of details into a comma-separated name string and a price total.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifierType implements Serializable {

	private static final String TAG = ModifierType.class.getSimpleName();

	private long id;
	private long templateId;
	private String name;
	/**
	 * Both limits default to -1 when absent, and getSelectionText treats zero or less as no limit.
	 */
	private int minSelection;
	private int maxSelection;
	private ArrayList<ModifierDetail> details;

	private ModifierType() {
		// nothing to do
	}

	/**
	 * Copies the details list entry by entry through ModifierDetail.copy, dropping null copies, so
	 * selection changes on the copy do not reach the original's details.
	 */
	public static ModifierType copy(ModifierType m) {
		ModifierType mt = null;
		if (m != null) {
			mt = new ModifierType();
			mt.id = m.id;
			mt.templateId = m.templateId;
			mt.name = m.name;
			mt.minSelection = m.minSelection;
			mt.maxSelection = m.maxSelection;
			if (m.details != null) {
				ArrayList<ModifierDetail> details = new ArrayList<ModifierDetail>();
				for (ModifierDetail md : m.details) {
					ModifierDetail d = ModifierDetail.copy(md);
					if (d != null) {
						details.add(d);
					}
				}
				mt.details = details;
			}
		}
		return mt;
	}

	public static ArrayList<ModifierType> parseList(JSONArray jmtypes) {
		ArrayList<ModifierType> mtypes = new ArrayList<ModifierType>();
		if (jmtypes != null) {
			for (int i = 0; i < jmtypes.length(); i++) {
				ModifierType mt = parse(jmtypes.optJSONObject(i));
				if (mt != null) {
					mtypes.add(mt);
				}
			}
		}
		return mtypes;
	}

	/**
	 * Details are not read from the JSON and stay null until setDetails is called.
	 */
	private static ModifierType parse(JSONObject jmtype) {
		ModifierType mt = null;
		if (jmtype != null) {
			mt = new ModifierType();
			mt.id = jmtype.optLong("ModifierBuilderTypeID", -1);
			mt.templateId = jmtype.optLong("ModifierBuilderTemplateID", -1);
			mt.name = JsonUtils.getString(jmtype, "ModifierBuilderTypeName");
			mt.minSelection = jmtype.optInt("MinSelection", -1);
			mt.maxSelection = jmtype.optInt("MaxSelection", -1);
		}
		return mt;
	}

	public long getId() {
		return id;
	}

	public long getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	public int getMinSelection() {
		return minSelection;
	}

	public int getMaxSelection() {
		return maxSelection;
	}

	public ArrayList<ModifierDetail> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<ModifierDetail> details) {
		this.details = details;
	}

	public boolean isRequired() {
		return (minSelection > 0);
	}

	/**
	 * True only when exactly one choice is required, with min and max both 1.
	 */
	public boolean isSingleChoice() {
		return (minSelection == 1) && (maxSelection == 1);
	}

	public ArrayList<ModifierDetail> getSelectedDetails() {
		ArrayList<ModifierDetail> selectedDetails = new ArrayList<ModifierDetail>();
		if (details != null) {
			for (ModifierDetail det : details) {
				if (det.isSelected()) {
					selectedDetails.add(det);
				}
			}
		}
		return selectedDetails;
	}

	/**
	 * Joins modifier names with ", ", then trims and drops the final comma; for example, names A
	 * and B give "A, B", and an empty or null list gives an empty string.
	 */
	public static String getSummary(ArrayList<ModifierDetail> details) {
		StringBuilder sb = new StringBuilder();
		if (details != null) {
			for (ModifierDetail det : details) {
				sb.append(det.getModifier().getName()).append(", ");
			}
		}
		String summary = sb.toString().trim();
		if (summary.length() > 0) {
			summary = summary.substring(0, summary.length() - 1);
		}
		return summary;
	}

	/**
	 * Starts from zero, so an empty or null list totals 0.
	 */
	public static BigDecimal sumPrices(ArrayList<ModifierDetail> details) {
		BigDecimal price = BigDecimal.ZERO;
		if (details != null) {
			for (ModifierDetail det : details) {
				price = price.add(det.getPrice());
			}
		}
		return price;
	}

	/**
	 * Picks a wording from the min and max limits. A max larger than the number of details counts
	 * as no maximum. For example, min 1 and max 3 with two details turns max into -1 and gives
	 * "Choose at least one option", while min 2 and max 2 with four details give "Choose 2
	 * options".
	 */
	public String getSelectionText() {
		int min = minSelection;
		int max = maxSelection;
		int choices = (details != null) ? details.size() : 0;
		if (max > 0 && max > choices) {
			max = -1;
		}
		if (min <= 0) {
			if (max <= 0) {
				return "Choose any number of options";
			} else if (max == 1) {
				return "Choose up to one option";
			} else {
				return "Choose up to " + max + " options";
			}
		} else if (min == 1) {
			if (max <= 0) {
				return "Choose at least one option";
			} else if (min == max) {
				return "Choose one option";
			}
			return "Choose between " + min + " and " + max + " options";
		} else {
			if (max <= 0) {
				return "Choose at least " + min + " options";
			} else if (min == max) {
				return "Choose " + min + " options";
			} else {
				return "Choose between " + min + " and " + max + " options";
			}
		}
	}

	/**
	 * Passes when no minimum is set; otherwise it counts selected details, so minSelection 2 with
	 * one selected returns false.
	 */
	public boolean hasMinSelections() {
		boolean satisfied = true;
		if (minSelection > 0) {
			// There are required choices
			ArrayList<ModifierDetail> selectedDetails = getSelectedDetails();
			if (selectedDetails == null || selectedDetails.size() < minSelection) {
				// Not all required choices are selected
				satisfied = false;
			}
		}
		return satisfied;
	}

}
