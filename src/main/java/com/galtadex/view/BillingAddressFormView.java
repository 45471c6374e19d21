/*
 * Billing address form of five inputs and a copy-from-delivery button, switched by setMode between
 * a full address and a zip code only. Text changes in each field are forwarded to the update
 * listener and clear that field's error. Backspace in an empty apt or city field moves focus back
 * one field. The city's done action, a tap on the state field or its focus opens a state picker,
 * whose choice sets the state and focuses the zip code. In zip-only mode the handlers of the
 * hidden fields return early, while the zip code watcher runs in both modes.
 */
package com.galtadex.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtadex.R;
import com.galtadex.core.BaseActivity;
import com.galtadex.core.OptionPicker;
import com.galtadex.core.transition.EditorDoneListener;
import com.galtadex.core.transition.SimpleTextWatcher;
import com.galtadex.model.Address3;
import com.galtadex.model.ShoppingCart;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.DialogHelper;
import com.galtadex.util.KeyboardUtils;

public class BillingAddressFormView extends LinearLayout {

    private static final String TAG = BillingAddressFormView.class.getSimpleName();

    //
    //ELEMENTS
    //
    private BMButton copyFromDeliveryButton;
    private BMTextInput billingAddressInput;
    private BMTextInput aptUnitSuiteInput;
    private BMTextInput cityInput;
    private BMTextInputDropDown stateDropDown;
    private BMTextInput zipcodeInput;

    //
    // PROPERTIES
    //
    private BillingAddressFormUpdateListener updateListener;
    /**
     * Null until setMode is called; every guard compares against ONLY_BILLING_ZIPCODE, so a null
     * mode behaves like the full address mode.
     */
    private BillingMode mode;

    //
    // Constructor
    public BillingAddressFormView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.billing_address_form_view, this);

        // Elements --------------------------
        copyFromDeliveryButton = findViewById(R.id.copyFromDeliveryAddressBTN);
        billingAddressInput = findViewById(R.id.billingAddressInput);
        aptUnitSuiteInput = findViewById(R.id.billingAptUnitSuiteInput);
        cityInput = findViewById(R.id.billingCityInput);
        stateDropDown = findViewById(R.id.billingStateDropDown);
        zipcodeInput = findViewById(R.id.billingZipcodeInput);

        copyFromDeliveryButton.setSecondaryButtonMode();

        // Init --------------------------

        billingAddressInput.setHint("Billing Address *");
        aptUnitSuiteInput.setHint("Billing Apt/Unit/Suite");
        cityInput.setHint("Billing City *");
        stateDropDown.setHint("Billing State *");
        zipcodeInput.setHint("Billing Zip Code *");

        // Keyboard focus order runs address, apt, city, then the state drop-down; the zip code
        // gets no next-focus id here and is reached through the state picker instead.
        billingAddressInput.getEditText().setNextFocusDownId(R.id.billingAptUnitSuiteInput);
        billingAddressInput.getEditText().setNextFocusRightId(R.id.billingAptUnitSuiteInput);
        aptUnitSuiteInput.getEditText().setNextFocusDownId(R.id.billingCityInput);
        aptUnitSuiteInput.getEditText().setNextFocusRightId(R.id.billingCityInput);
        cityInput.getEditText().setNextFocusDownId(R.id.billingStateDropDown);
        cityInput.getEditText().setNextFocusRightId(R.id.billingStateDropDown);
        cityInput.getEditText().setOnEditorActionListener(new EditorDoneListener() {
            @Override
            protected void onDone() {
                // Pressing done on the city opens the state picker directly; this is skipped in
                // zip-only mode, where the state field is hidden.
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                showStatePicker();
            }
        });

        // Event Handlers --------------------------

        billingAddressInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                // In zip-only mode the hidden address field neither notifies the listener nor
                // clears its error.
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                if (updateListener != null) {
                    updateListener.onAddressChanged(s);
                }
                // Runs after every change, including setText from the copy button or
                // setBillingAddress, so any programmatic fill also clears the error.
                billingAddressInput.setError("");
            }
        });

        aptUnitSuiteInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                if (updateListener != null) {
                    updateListener.onAptUnitSuiteChanged(s);
                }
                aptUnitSuiteInput.setError("");
            }
        });

        aptUnitSuiteInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                        return;
                    }

                    // Because the backspace listener runs before the deletion, removing the last
                    // character leaves length 1 here and focus stays; only a further backspace on
                    // the now empty field moves focus back to the address.
                    if (aptUnitSuiteInput.getText().length() == 0) {
                        focusAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cityInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                if (updateListener != null) {
                    updateListener.onCityChanged(s);
                }
                cityInput.setError("");
            }
        });

        cityInput.getEditText().setOnBackspaceListener(new BMTextInputEditText.BackspaceListener() {
            @Override
            public void onBackspace() {
                try {
                    if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                        return;
                    }

                    // Same rule one step later: backspace on an empty city moves focus to
                    // apt/unit/suite.
                    if (cityInput.getText().length() == 0) {
                        focusAptUnitSuite();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        stateDropDown.setDropDownClickListener(new BMTextInputDropDown.DropDownClickListener() {
            @Override
            public void onClick() {
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                showStatePicker();
            }
        });

        // Focus arriving through the city's next-focus chain also opens the picker, not just a
        // tap.
        stateDropDown.setFocusListener(new BMTextInputDropDown.FocusListener() {
            @Override
            public void onFocusGained() {
                if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
                    return;
                }

                showStatePicker();
            }
        });

        zipcodeInput.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            protected void onTextChanged(String s) {
                // No mode guard here, because the zip code is visible in both modes.
                if (updateListener != null) {
                    updateListener.onZipcodeChanged(s);
                }
                zipcodeInput.setError("");
            }
        });

        // Autofill
        KeyboardUtils.setImportantForAutofill(billingAddressInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(billingAddressInput.getEditText(), new String[]{"postalAddress"});
        KeyboardUtils.setImportantForAutofill(aptUnitSuiteInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(cityInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_NO);
        KeyboardUtils.setImportantForAutofill(zipcodeInput.getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES);
        KeyboardUtils.setAutofillHints(zipcodeInput.getEditText(), new String[]{"postalCode"});
    }

    //
    // Setters / Getters
    //
    public void setBillingAddressFormUpdateListener(BillingAddressFormUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void setMode(BillingMode mode) {
        // The mode is stored before the branches, so a null value still takes effect for the
        // guards while leaving the fields' visibility and input settings as they were.
        this.mode = mode;

        // Full mode shows every field and makes the zip code a numeric field of at most 5
        // characters with a 4dp left margin.
        if (mode == BillingMode.FULL_BILLING_ADDRESS) {
            billingAddressInput.setVisibility(VISIBLE);
            aptUnitSuiteInput.setVisibility(VISIBLE);
            cityInput.setVisibility(VISIBLE);
            stateDropDown.setVisibility(VISIBLE);
            zipcodeInput.setVisibility(VISIBLE);

            // The cast requires the zip code's layout params to be MarginLayoutParams, which
            // depends on its parent in the inflated layout.
            MarginLayoutParams mlp = (MarginLayoutParams) zipcodeInput.getLayoutParams();
            mlp.leftMargin = DeviceInfo.dpToPx(4);
            zipcodeInput.setLayoutParams(mlp);

            zipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            zipcodeInput.getEditText().setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(5)
            });
        } else if (mode == BillingMode.ONLY_BILLING_ZIPCODE) {
            billingAddressInput.setVisibility(GONE);
            aptUnitSuiteInput.setVisibility(GONE);
            cityInput.setVisibility(GONE);
            stateDropDown.setVisibility(GONE);
            zipcodeInput.setVisibility(VISIBLE);

            MarginLayoutParams mlp = (MarginLayoutParams) zipcodeInput.getLayoutParams();
            mlp.leftMargin = DeviceInfo.dpToPx(0);
            zipcodeInput.setLayoutParams(mlp);

            zipcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            zipcodeInput.getEditText().setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(7)
            });
        }

        final Address3 savedAddress;
        // The delivery address is offered only in full mode, and only when the cart's order info
        // exists and has a customer address; otherwise the copy button is hidden.
        if (ShoppingCart.getInstance().getOrderInfo() != null && ShoppingCart.getInstance().getOrderInfo().hasCustomerAddress() && mode == BillingMode.FULL_BILLING_ADDRESS) {
            savedAddress = ShoppingCart.getInstance().getOrderInfo().getCustomerAddress();
        } else {
            savedAddress = null;
        }

        if (savedAddress != null) {
            copyFromDeliveryButton.setVisibility(VISIBLE);
            copyFromDeliveryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each setText fires that field's text watcher, so the listener is updated
                        // and errors are cleared; the state goes through setBillingState, which
                        // notifies directly. If a step throws, the fields set before it keep their
                        // new values.
                        billingAddressInput.setText(savedAddress.getStreet());
                        aptUnitSuiteInput.setText(savedAddress.getAptUnitSuite());
                        cityInput.setText(savedAddress.getCity());
                        setBillingState(savedAddress.getState());
                        zipcodeInput.setText(savedAddress.getZipcode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            copyFromDeliveryButton.setVisibility(GONE);
        }
    }

    //
    // Private
    //
    private void showStatePicker() {
        // Hides the keyboard before showing the dialog. Both calls cast the context to
        // BaseActivity, so this view must be hosted with that as its context. The drop-down's
        // current text is passed along with the callback.
        KeyboardUtils.hideKeyboard((BaseActivity) getContext());
        DialogHelper.showStateDialog((BaseActivity) getContext(), 1, stateDropDown.getText(), new OptionPicker.OptionSelectedCallback() {
            @Override
            public void onOptionSelected(String state) {
                // A picked state is written and reported, then focus jumps to the zip code, the
                // field that follows the state.
                setBillingState(state);
                focusZipcode();
            }
        });
    }

    //
    // Public
    //
    public void setBillingAddress(String address) {
        billingAddressInput.setText(address);
    }

    public void setBillingAptUnitSuite(String aptUnitSuite) {
        aptUnitSuiteInput.setText(aptUnitSuite);
    }

    public void setBillingCity(String city) {
        cityInput.setText(city);
    }

    /**
     * The state drop-down has no text watcher, so this method itself clears the error and notifies
     * onStateChanged; it is the only path that raises that callback.
     */
    public void setBillingState(String state) {
        stateDropDown.setText(state);
        stateDropDown.setError("");

        if (updateListener != null) {
            updateListener.onStateChanged(state);
        }
    }

    public void setBillingZipcode(String zipcode) {
        zipcodeInput.setText(zipcode);
    }

    public void focusAddress() {
        focusAndSelect(billingAddressInput.getEditText());
    }

    public void focusAptUnitSuite() {
        focusAndSelect(aptUnitSuiteInput.getEditText());
    }

    public void focusCity() {
        focusAndSelect(cityInput.getEditText());
    }

    public void focusZipcode() {
        focusAndSelect(zipcodeInput.getEditText());
    }

    /**
     * Focuses the field and puts the cursor after its existing text; any exception is printed and
     * ignored.
     */
    private static void focusAndSelect(EditText editText) {
        try {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BMTextInput getBillingAddressInput() {
        return billingAddressInput;
    }

    public BMTextInput getBillingAptUnitSuiteInput() {
        return aptUnitSuiteInput;
    }

    public BMTextInput getBillingCityInput() {
        return cityInput;
    }

    public BMTextInputDropDown getBillingStateDropDown() {
        return stateDropDown;
    }

    public BMTextInput getBillingZipcodeInput() {
        return zipcodeInput;
    }

    //
    // Interfaces
    //
    public interface BillingAddressFormUpdateListener {
        void onAddressChanged(String billingAddress);

        void onAptUnitSuiteChanged(String billingAptUnitSuite);

        void onCityChanged(String billingCity);

        void onStateChanged(String billingState);

        void onZipcodeChanged(String billingZipcode);
    }

    /**
     * Picks which fields setMode shows; only these two values change the layout.
     */
    public enum BillingMode {
        FULL_BILLING_ADDRESS,
        ONLY_BILLING_ZIPCODE
    }
}
