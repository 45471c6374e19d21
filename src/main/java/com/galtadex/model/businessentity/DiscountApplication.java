/*
 * Pairs a discount with a locked or unlocked state; the private constructor leaves the factory as
 * the way to build one.
 */
package com.galtadex.model.businessentity;

import java.io.Serializable;

public class DiscountApplication implements Serializable {

    private static final String TAG = DiscountApplication.class.getSimpleName();

    public enum LockState { LOCKED, UNLOCKED }

    private Discount discount;
    private LockState type;

    private DiscountApplication() {

    }

    /**
     * Returns null unless both the discount and the lock state are given, so a created instance
     * holds both.
     */
    public static DiscountApplication create(Discount discount, LockState lockState) {
        DiscountApplication result = null;

        if (discount != null && lockState != null) {
            result = new DiscountApplication();
            result.discount = discount;
            result.type = lockState;
        }

        return result;
    }

    public Discount getDiscount() {
        return discount;
    }

    public LockState getType() {
        return type;
    }

}
