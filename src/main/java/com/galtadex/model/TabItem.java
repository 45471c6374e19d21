/*
 * Describes one tab by its title, position and target class, plus a selected flag that can be
 * changed after creation; it can stand wherever a TabEntry is expected.
 */
package com.galtadex.model;

public class TabItem implements TabEntry
{ 
	@SuppressWarnings("unused")
	private static final String TAG = TabItem.class.getSimpleName();
	
	private int position;
	private String title;
	private Class targetClass;
	
	private boolean selected;
	
	public TabItem(String title, int position, Class targetClass)
	{
		this.title = title;
		this.position = position;
		this.targetClass = targetClass;
	}

	public String getTitle()
	{
		return title;
	}

	public int getPosition()
	{
		return position;
	}
	
	public Class getTargetClass()
	{
		return targetClass;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

}
