/*
 * Keeps saved payment cards for all users as one encrypted JSON array in PreferenceStorage,
 * matched by card number. Every operation reloads the whole list through loadCards, edits it in
 * memory and writes it back with saveCards; reads are filtered to the signed-in user's email. When
 * the preference entry is absent, loadCards moves any cards out of the SQLite table into
 * preferences.
 */
package com.galtadex.core;

import com.galtadex.core.database.UserDatabaseHelper;
import com.galtadex.model.UserCreditCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CreditCardStore {

    private static final String TAG = CreditCardStore.class.getSimpleName();

    private static final String PK_USER_CREDIT_CARDS = "user_credit_cards";

    public static List<UserCreditCard> getCardsForCurrentUser() {

        try {

            // Without a signed-in user with a non-blank email the method returns null, as it does
            // when loading fails; an empty list means the user has no cards.
            if (App.getInstance().user != null && App.getInstance().user.getEmail() != null && App.getInstance().user.getEmail().trim().length() > 0) {
                List<UserCreditCard> cards = loadCards();

                if (cards != null) {
                    List<UserCreditCard> cardForCurrentUser = new ArrayList<>();

                    for (UserCreditCard card : cards) {

                        // Exact, case-sensitive match against the user's untrimmed email.
                        if (App.getInstance().user.getEmail().equals(card.getEmail())) {
                            cardForCurrentUser.add(card);
                        }
                    }
                    return cardForCurrentUser;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveCard(UserCreditCard creditCard) {

        if (creditCard != null) {

            try {

                // The unfiltered list is used, so other users' cards survive the rewrite.
                List<UserCreditCard> all = loadCards();
                if (all == null) {
                    all = new ArrayList<>();
                }

                int i = -1;
                // Cards are matched by number alone, across all users: an existing card with the
                // same number is replaced in place, otherwise the new card is appended.
                for (int z = 0; z < all.size(); z++) {
                    if (all.get(z).getNumber().equals(creditCard.getNumber())) {
                        i = z;
                        break;
                    }
                }

                if (i >= 0) {
                    all.set(i, creditCard);
                } else {
                    all.add(creditCard);
                }

                saveCards(all);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteCard(UserCreditCard creditCard) {

        if (creditCard != null) {

            try {

                List<UserCreditCard> all = loadCards();

                if (all != null) {

                    int i = -1;
                    for (int z = 0; z < all.size(); z++) {
                        if (all.get(z).getNumber().equals(creditCard.getNumber())) {
                            i = z;
                            break;
                        }
                    }

                    // An unknown number leaves the list unchanged, but it is still written back.
                    if (i >= 0) {
                        all.remove(i);
                    }

                    //save again
                    saveCards(all);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public static boolean hasCard(UserCreditCard card) {

        if (card != null) {
            try {
                // Unlike saveCard and deleteCard, this checks only the current user's cards.
                List<UserCreditCard> cards = getCardsForCurrentUser();

                if (cards != null) {

                    for (UserCreditCard c : cards) {
                        if (c.getNumber().equals(card.getNumber())) {
                            return true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public static void refreshCards() {
        try {
            // The result is discarded; the call matters for its side effect of running the
            // SQLite-to-preferences move when no JSON is stored yet.
            loadCards();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ************ Storage ************
    private static List<UserCreditCard> loadCards() {
        List<UserCreditCard> cards = null;

        try {

            String cardsJSON = PreferenceStorage.getEncryptedString(PK_USER_CREDIT_CARDS);

            if (cardsJSON != null) {
                cards = UserCreditCard.parseList(new JSONArray(cardsJSON));

            } else {
                //migrate from sqlite to SharedPreferences

                cards = UserDatabaseHelper.getInstance().getUserCreditCardDao().queryForAll();

                // The table is cleared right after reading, then the cards are written to
                // preferences, so later loads take the JSON branch.
                UserDatabaseHelper.getInstance().getUserCreditCardDao().deleteBuilder().delete();

                saveCards(cards);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse or database error yields null, which saveCard treats as an empty list.
            cards = null;
        }

        return cards;
    }

    private static void saveCards(List<UserCreditCard> cards) {

        try {

            JSONArray jsonArray = UserCreditCard.prepareJSONArray(cards);

            PreferenceStorage.putEncryptedString(PK_USER_CREDIT_CARDS, jsonArray.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
