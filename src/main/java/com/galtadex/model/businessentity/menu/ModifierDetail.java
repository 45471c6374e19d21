/*
 * Represents one option within a modifier type, parsed from JSON with its ids and unit price, and
 * carrying a selection flag. The linked Modifier is not parsed here and has to be set with
 * setModifier. ModifierType reads the flag, price and modifier name to filter, total and summarise
 * choices.
 */
package com.galtadex.model.businessentity.menu;

import com.galtadex.util.PriceFormatter;
import com.galtadex.util.JsonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifierDetail implements Serializable {

	private static final String TAG = ModifierDetail.class.getSimpleName();

	private long id;
	private long typeId;
	private long modifierId;
	private BigDecimal price;
	/**
	 * Null after parsing until setModifier is called.
	 */
	private Modifier modifier;
	private boolean selected;

	private ModifierDetail() {
		// nothing to do
	}

	/**
	 * Returns null for null input; otherwise the Modifier is copied through Modifier.copy while
	 * the BigDecimal price is shared, BigDecimal being immutable.
	 */
	public static ModifierDetail copy(ModifierDetail md) {
		ModifierDetail mod = null;
		if (md != null) {
			mod = new ModifierDetail();
			mod.id = md.id;
			mod.typeId = md.typeId;
			mod.modifierId = md.modifierId;
			mod.price = md.price;
			mod.modifier = Modifier.copy(md.getModifier());
			mod.selected = md.selected;
		}
		return mod;
	}

	public static ArrayList<ModifierDetail> parseList(JSONArray jdetails) {
		ArrayList<ModifierDetail> details = new ArrayList<ModifierDetail>();
		if (jdetails != null) {
			for (int i = 0; i < jdetails.length(); i++) {
				ModifierDetail md = parse(jdetails.optJSONObject(i));
				if (md != null) {
					details.add(md);
				}
			}
		}
		return details;
	}

	/**
	 * Each missing id becomes -1, the price text goes through PriceFormatter.parseDecimal, and
	 * selected starts false.
	 */
	private static ModifierDetail parse(JSONObject jdetail) {
		ModifierDetail md = null;
		if (jdetail != null) {
			md = new ModifierDetail();
			md.id = jdetail.optLong("ModifierBuilderDetailID", -1);
			md.typeId = jdetail.optLong("ModifierBuilderTypeID", -1);
			md.modifierId = jdetail.optLong("MenuModifierID", -1);
			md.price = PriceFormatter.parseDecimal(JsonUtils.getString(jdetail, "UnitPrice"));
		}
		return md;
	}

	public long getId() {
		return id;
	}

	public long getTypeId() {
		return typeId;
	}

	public long getModifierId() {
		return modifierId;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public Modifier getModifier() {
		return modifier;
	}

	public void setModifier(Modifier modifier) {
		this.modifier = modifier;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
