/*
 * Pairs a discount with whether its suggestion is locked or unlocked, and every instance has both
 * parts set because the factory is the only way to build one.
 */
package com.galtadex.model.businessentity;

import java.io.Serializable;

public class DiscountSuggestion implements Serializable {

    private static final String TAG = DiscountSuggestion.class.getSimpleName();

    private Discount discount;
    private Type type;

    private DiscountSuggestion() {
    }

    /**
     * Returns null instead of an instance when either argument is null, so callers must check the
     * result before calling the getters.
     */
    public static DiscountSuggestion create(Discount discount, Type type) {
        DiscountSuggestion discountSuggestion = null;
        if (discount != null && type != null) {
            discountSuggestion = new DiscountSuggestion();
            discountSuggestion.discount = discount;
            discountSuggestion.type = type;
        }
        return discountSuggestion;
    }

    public Discount getDiscount() {
        return discount;
    }

    public Type getType() {
        return type;
    }

    public static enum Type {
        // Coupon suggestion is currently locked.
        LOCKED,
        // Coupon suggestion is already unlocked.
        UNLOCKED
    }
}
