/*
 * Carries no data; fromPushMessage returns it for SHOPPING_CART push messages.
 */
package com.galtadex.model.deeplink;

public class ShoppingCartLink extends DeepLink {

	public ShoppingCartLink() {
		super(null);
	}

}
