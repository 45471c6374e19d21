package com.pelvinex.checkout;

import java.io.Serializable;
import java.util.EnumSet;

final class SerializableState implements Serializable {

	private Serializable value;
	private EnumSet<StorageFlag> flags;
	private String label;
	private String description;

	public final Serializable getValue() {
		return this.value;
	}
	public final void setValue(Serializable value) {
		this.value = value;
	}
	public final void setFlags(EnumSet<StorageFlag> flags) {
		this.flags = flags;
	}
	public final void setLabel(String label) {
		this.label = label;
	}
	public final void setDescription(String description) {
		this.description = description;
	}
	public final EnumSet<StorageFlag> getFlags() {
		return this.flags;
	}
	public final String getLabel() {
		return this.label;
	}
	public final String getDescription() {
		return this.description;
	}

}
