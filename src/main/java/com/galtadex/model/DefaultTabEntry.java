/*
 * A TabEntry with no fields or methods of its own, usable wherever a TabEntry is expected.
 */
package com.galtadex.model;

public class DefaultTabEntry implements TabEntry
{ 
}
