/*
 * Base for suggestion entries: a mutable label, which toString returns, plus an icon that each
 * subclass supplies.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

public abstract class SuggestionItem
{
	private String label;

	public SuggestionItem()
	{
		// nothing
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public abstract Drawable getIcon();

	@Override
	public String toString()
	{
		return label;
	}
}
