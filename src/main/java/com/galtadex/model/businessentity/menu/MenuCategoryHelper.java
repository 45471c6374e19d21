/*
 * Holds an index within a run of count categories and reports whether it is the first, the last,
 * or one of several.
 */
package com.galtadex.model.businessentity.menu;

import java.io.Serializable;

public class MenuCategoryHelper
		implements Serializable
{
	private static final String TAG = MenuCategoryHelper.class.getSimpleName();
	
	private int index, count;
	
	public MenuCategoryHelper(int index, int count)
	{
		this.index = index;
		this.count = count;
	}
	
	public int getIndex()
	{
		return this.index;
	}
	
	public boolean isFirst()
	{
		return index <= 0;
	}
	
	public boolean isLast()
	{
		return index >= count - 1;
	}
	
	public boolean isNotOnly()
	{
		// Index 0 with count 1 is both first and last, so this is false; index 0 with count 3 is
		// true.
		return !isFirst() || !isLast();
	}
	
}
