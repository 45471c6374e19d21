package com.galtadex.model.businessentity.menu;

import java.io.Serializable;

/**
 * Base of the menu's entities.
 */
public abstract class BaseEntity implements Serializable {
}
