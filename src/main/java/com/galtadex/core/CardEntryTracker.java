/*
 * Remembers how the latest card number was entered and reports that once per order. Entry screens
 * record the number they produced with setScanned or setManualEntry; when the order is placed,
 * logCardEntry compares that number with the checkout card, sends a Piwik event and resets.
 */
package com.galtadex.core;

import com.galtadex.core.analytics.CustomDimensions;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.model.ShoppingCart;

public class CardEntryTracker {

    // region Constants

    private static final String TAG = CardEntryTracker.class.getSimpleName();

    // endregion Constants

    // region Static

    private enum EntryType {
        NONE,
        MANUAL_ENTRY,
        SCAN
    }

    /**
     * Shared static state; NONE with an empty number means nothing has been recorded, so any card
     * gets the user manual entry label.
     */
    private static EntryType entryType = EntryType.NONE;

    private static String lastCardNumber = "";

    // endregion Static

    // region Constructor

    private CardEntryTracker() {
        // Prevent instances
    }

    // endregion Constructor

    // region Public Methods

    public static void reset() {
        entryType = EntryType.NONE;
        lastCardNumber = "";
    }

    public static void setManualEntry(String cardNumber) {
        entryType = EntryType.MANUAL_ENTRY;
        lastCardNumber = cardNumber;
    }

    public static void setScanned(String cardNumber) {
        entryType = EntryType.SCAN;
        lastCardNumber = cardNumber;
    }

    public static void logCardEntry(int guestCount, int cardCount) {
        try {
            // Logs only card payments that use a new, unstored card; other orders skip the event
            // but are still reset below.
            if (ShoppingCart.getInstance().getOrderInfo() != null && ShoppingCart.getInstance().getOrderInfo().isCardPayment()
                    && ShoppingCart.getInstance().getCheckoutHelper() != null && ShoppingCart.getInstance().getCheckoutHelper().hasCreditCard()
                    && ShoppingCart.getInstance().getCheckoutHelper().getCreditCard() != null && !ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().isStored()) {
                // The recorded type counts only if its number equals the checkout card; for
                // example, a card scanned as A and then edited to B is labelled user manual entry.
                final String cardEntryType = entryType == EntryType.SCAN && ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().getNumber().equals(lastCardNumber) ? "card.io scan"
                        : entryType == EntryType.MANUAL_ENTRY && ShoppingCart.getInstance().getCheckoutHelper().getCreditCard().getNumber().equals(lastCardNumber) ? "card.io manual entry" : "user manual entry";
                PiwikTracker.trackEvent("place_order", "cc_entry_type", cardEntryType, CustomDimensions.buildDimensions(guestCount, cardCount));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reset for next transaction
        reset();
    }

    // endregion Public Methods
}
