/*
 * A suggestion entry that never has an icon; its label starts null.
 */
package com.galtadex.model.suggestion;

import android.graphics.drawable.Drawable;

public class BlankItem extends SuggestionItem
{

	public BlankItem()
	{
		// nothing
	}

	@Override
	public Drawable getIcon()
	{
		return null;
	}

}
