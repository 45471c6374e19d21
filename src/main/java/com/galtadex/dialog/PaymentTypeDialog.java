package com.galtadex.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galtadex.model.PaymentTypeDialogRow;
import com.galtadex.view.PaymentTypeDialogCell;

import java.util.ArrayList;

/**
 * Rows of the payment type picker, shown with BaseActivity.showListDialog; a tap reaches the
 * PaymentTypeListener method of the row's payment method.
 */
public class PaymentTypeDialog extends BaseAdapter {

    private static final String TAG = PaymentTypeDialog.class.getSimpleName();

    public abstract static class PaymentTypeListener implements AdapterView.OnItemClickListener {
        public abstract void onGooglePaySelected();
        public abstract void onPayPalSelected();
        public abstract void onCreditCardSelected();
        public abstract void onPayDriverSelected();
        public abstract void onCashSelected();

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PaymentTypeDialogRow row = (PaymentTypeDialogRow) parent.getItemAtPosition(position);
            switch (row.getMethod()) {
                case GOOGLE_PAYMENT: onGooglePaySelected(); break;
                case PAY_PAL: onPayPalSelected(); break;
                case CREDIT_CARD: onCreditCardSelected(); break;
                case CREDIT_CARD_PAY_DRIVER: onPayDriverSelected(); break;
                case CASH: onCashSelected(); break;
            }
        }
    }

    private Activity activity;
    private ArrayList<PaymentTypeDialogRow> rows;

    public PaymentTypeDialog(Activity activity, ArrayList<PaymentTypeDialogRow> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentTypeDialogCell cell = (PaymentTypeDialogCell) convertView;
        if (cell == null) {
            cell = new PaymentTypeDialogCell(activity);
        }
        cell.setPaymentTypeDialogRow(rows.get(position));
        return cell;
    }
}
