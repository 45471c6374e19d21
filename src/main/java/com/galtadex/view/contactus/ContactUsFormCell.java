/*
 * Renders a contact form with email, name, phone and message inputs and a submit button inside a
 * RecyclerView row. The constructor sets autofill, hints, input modes and the focus order.
 * setForm, reached through the holder's bind, copies a ContactUsRequest into the inputs and locks
 * prefilled contact fields when an order is chosen. Typing in any input clears that input's error
 * and reports the new text through ContactFormListener, and submit validates all four fields with
 * FieldValidator before calling onSubmit. Because onSubmit takes no arguments, the listener has to
 * keep the values it receives from the change callbacks.
 */
package com.galtadex.view.contactus;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galtadex.R;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.ContactUsRequest;
import com.galtadex.util.FieldValidator;
import com.galtadex.util.KeyboardUtils;
import com.galtadex.view.BMButton;
import com.galtadex.view.BMTextInput;

public class ContactUsFormCell extends LinearLayout {
    private static final String TAG = ContactUsFormCell.class.getSimpleName();

    /**
     * Inputs in form order. Autofill settings, focus targets and text watchers are all attached to
     * each input's inner EditText.
     */
    private BMTextInput emailInput;
    private BMTextInput nameInput;
    private BMTextInput phoneInput;
    private BMTextInput messageInput;
    private BMButton submitButton;

    public ContactUsFormCell(Context context) {
        super(context);
        inflate(context, R.layout.contact_us_form_cell, this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emailInput = findViewById(R.id.emailInput);
        nameInput = findViewById(R.id.nameInput);
        phoneInput = findViewById(R.id.phoneNumberInput);
        messageInput = findViewById(R.id.messageInput);
        submitButton = findViewById(R.id.submitBTN);

        // Email and name are filled by autofill, with hints. Phone and message are left out and get
        // no hints.
        KeyboardUtils.setImportantForAutofill(emailInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(emailInput.getEditText(), new String[]{ "emailAddress" });

        KeyboardUtils.setImportantForAutofill(nameInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(nameInput.getEditText(), new String[]{ "name" });

        KeyboardUtils.setImportantForAutofill(phoneInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        KeyboardUtils.setImportantForAutofill(messageInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);

        // Every field is marked with an asterisk, and submit runs a validator on each of them.
        emailInput.setHint("Email *");
        nameInput.setHint("Name *");
        phoneInput.setHint("Phone Number *");
        messageInput.setHint("Message *");

        // Focus moves from email to name to phone to message, for both down and right navigation;
        // message is last and sets no next target.
        emailInput.getEditText().setNextFocusDownId(R.id.nameInput);
        emailInput.getEditText().setNextFocusRightId(R.id.nameInput);

        nameInput.getEditText().setNextFocusDownId(R.id.phoneNumberInput);
        nameInput.getEditText().setNextFocusRightId(R.id.phoneNumberInput);

        phoneInput.getEditText().setNextFocusDownId(R.id.messageInput);
        phoneInput.getEditText().setNextFocusRightId(R.id.messageInput);

        // Modes match each field's content: email keyboard, one-line name, phone keypad and a
        // multi-line message.
        emailInput.setMode(BMTextInput.InputMode.EMAIL);
        nameInput.setMode(BMTextInput.InputMode.SINGLE_LINE);
        phoneInput.setMode(BMTextInput.InputMode.PHONE_NUMBER);
        messageInput.setMode(BMTextInput.InputMode.MULTI_LINE);
    }

    public void setForm(ContactUsRequest form) {
        emailInput.setError("");
        nameInput.setError("");
        phoneInput.setError("");
        messageInput.setError("");

        String email = form.getEmail();
        String name = form.getName();
        String phone = form.getPhoneNumber();
        String message = form.getMessage();

        // A chosen order is the only thing that can lock the prefilled contact fields below.
        boolean hasNoOrderSelected = form.getChosenOrder() == null;

        if (email != null && email.trim().length() > 0) {
            emailInput.setText(email.trim());
            emailInput.setEnabled(hasNoOrderSelected);
        } else {
            emailInput.setText("");
            emailInput.setEnabled(true);
        }
        if (name != null && name.trim().length() > 0) {
            nameInput.setText(name.trim());
            nameInput.setEnabled(hasNoOrderSelected);
        } else {
            nameInput.setText("");
            nameInput.setEnabled(true);
        }
        if (phone != null && phone.trim().length() > 0) {
            phoneInput.setText(phone.trim());
            phoneInput.setEnabled(hasNoOrderSelected);
        } else {
            phoneInput.setText("");
            phoneInput.setEnabled(true);
        }
        if (message != null && message.trim().length() > 0) {
            messageInput.setText(message.trim());
        } else {
            messageInput.setText("");
        }
    }

    public interface ContactFormListener {
        void onEmailChanged(String email);
        void onNameChanged(String name);
        void onPhoneChanged(String phone);
        void onMessageChanged(String message);
        void onSubmit();
    }

    public static class ContactFormViewHolder extends RecyclerView.ViewHolder {
        private ContactUsFormCell cell;

        private ContactFormViewHolder(View itemView) {
            super(itemView);
            cell = (ContactUsFormCell) itemView;
        }

        public static ContactFormViewHolder create(final Context context, final ContactFormListener listener) {
            final ContactFormViewHolder holder = new ContactFormViewHolder(new ContactUsFormCell(context));

            // Each watcher clears its own field's error as soon as the text changes, then reports
            // the text; with a null listener it only clears the error.
            holder.cell.emailInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String s) {
                    holder.cell.emailInput.setError("");
                    if (listener != null) {
                        listener.onEmailChanged(s);
                    }
                }
            });
            holder.cell.nameInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String s) {
                    holder.cell.nameInput.setError("");
                    if (listener != null) {
                        listener.onNameChanged(s);
                    }
                }
            });
            holder.cell.phoneInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String s) {
                    holder.cell.phoneInput.setError("");
                    if (listener != null) {
                        listener.onPhoneChanged(s);
                    }
                }
            });
            holder.cell.messageInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                protected void onTextChanged(String s) {
                    holder.cell.messageInput.setError("");
                    if (listener != null) {
                        listener.onMessageChanged(s);
                    }
                }
            });

            // Runs all four validators without stopping at the first failure, so every error
            // appears at once. A validator result that is null or blank counts as valid, and
            // setError receives it as well, which clears the field's error. onSubmit fires only
            // when all four pass and a listener exists.
            holder.cell.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isValid = true;
                    String email = holder.cell.emailInput.getText();

                    String emailError = FieldValidator.validateEmail(email);
                    holder.cell.emailInput.setError(emailError);
                    if (emailError != null && emailError.trim().length() > 0) {
                        isValid = false;
                    }

                    String name = holder.cell.nameInput.getText();

                    String nameError = FieldValidator.validateName(name);
                    holder.cell.nameInput.setError(nameError);
                    if (nameError != null && nameError.trim().length() > 0) {
                        isValid = false;
                    }

                    String phone = holder.cell.phoneInput.getText();

                    String phoneError = FieldValidator.validatePhone(phone);
                    holder.cell.phoneInput.setError(phoneError);
                    if (phoneError != null && phoneError.trim().length() > 0) {
                        isValid = false;
                    }

                    String message = holder.cell.messageInput.getText();

                    String messageError = FieldValidator.validateMessage(message);
                    holder.cell.messageInput.setError(messageError);
                    if (messageError != null && messageError.trim().length() > 0) {
                        isValid = false;
                    }

                    if (isValid && listener != null) {
                        listener.onSubmit();
                    }
                }
            });

            return holder;
        }

        /**
         * bind is the only way code outside the cell reaches setForm.
         */
        public void bind(ContactUsRequest form) {
            cell.setForm(form);
        }
    }
}
