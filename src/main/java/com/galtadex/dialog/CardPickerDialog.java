package com.galtadex.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtadex.core.CreditCardStore;
import com.galtadex.model.CheckableItem;
import com.galtadex.model.UserCreditCard;
import com.galtadex.util.CardTypes;
import com.galtadex.view.SimpleCheckableCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the saved-card picker, shown with BaseActivity.showListDialog: the current user's saved
 * cards, then "New Card". A tap reaches onSavedCardSelected with the card, or onNewCardSelected.
 */
public class CardPickerDialog extends BaseAdapter {

    private static final String TAG = CardPickerDialog.class.getSimpleName();

    public abstract static class CardPickerListener implements AdapterView.OnItemClickListener {
        public abstract void onSavedCardSelected(UserCreditCard savedCard);
        public abstract void onNewCardSelected();

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserCreditCard card = (UserCreditCard) parent.getItemAtPosition(position);
            if (card != null) {
                onSavedCardSelected(card);
            } else {
                onNewCardSelected();
            }
        }
    }

    private Activity activity;
    private List<UserCreditCard> cards;

    public CardPickerDialog(Activity activity) {
        this.activity = activity;
        this.cards = CreditCardStore.getCardsForCurrentUser();
        if (cards == null) {
            cards = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return cards.size() + 1;
    }

    /** The saved card of the row, or null for the last row, "New Card". */
    @Override
    public Object getItem(int position) {
        return position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleCheckableCell cell = (SimpleCheckableCell) convertView;
        if (cell == null) {
            cell = new SimpleCheckableCell(activity);
        }
        UserCreditCard card = (UserCreditCard) getItem(position);
        cell.setSimpleCheckable(new CheckableItem(card != null ? CardTypes.maskCardNumber(card.getNumber()) : "New Card", false));
        return cell;
    }
}
