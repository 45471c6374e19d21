/*
 * A single action; the bridge's finish listener is run through perform.
 */
package com.pelvinex.checkout;

interface Completion {

	public abstract void perform();

}
