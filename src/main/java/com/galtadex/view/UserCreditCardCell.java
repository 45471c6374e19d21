/*
 * A full-width list row that shows a saved credit card's number in masked form, styled as dark
 * grey regular text. The number shown is whatever CardTypes.maskCardNumber returns for the card's
 * number.
 */
package com.galtadex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtadex.R;
import com.galtadex.util.CardTypes;
import com.galtadex.core.AppStyles;
import com.galtadex.model.UserCreditCard;

public class UserCreditCardCell extends LinearLayout {

    private static final String LOG_TAG = UserCreditCardCell.class.getSimpleName();

    private BMCardView card;
    private TextView redactedCCNumber;
    private DeleteButton deleteButton;

    public UserCreditCardCell(Context context) {
        super(context);
        inflate(context, R.layout.user_credit_card_cell, this);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        card = findViewById(R.id.cardView);
        redactedCCNumber = findViewById(R.id.redactedCCNumberTV);
        deleteButton = findViewById(R.id.deleteBTN);

        AppStyles.applyRegularTypeface(redactedCCNumber);
        redactedCCNumber.setTextColor(AppStyles.COLOR_GREY_DARK);

    }

    /**
     * If the card is null or masking throws, the exception is printed and the row keeps its
     * previous text.
     */
    public void setUserCreditCard(UserCreditCard card) {
        try {
            redactedCCNumber.setText(
                    CardTypes.maskCardNumber(card.getNumber()));
        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

}
