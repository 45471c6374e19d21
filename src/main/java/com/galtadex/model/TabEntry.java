package com.galtadex.model;

/**
 * Marker type shared by tab items.
 */
public interface TabEntry
{
	/**
	 * Implemented by 
	 * <li>{@link com.galtadex.model.TabItem}
	 * <li>{@link DefaultTabEntry}
	 */
}
