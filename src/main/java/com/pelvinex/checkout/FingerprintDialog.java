/*
 * Shows a retained, material-light dialog with a description, a status line and an icon that
 * follow fingerprint authentication. The dialog starts its FingerprintAuthenticator in onResume
 * and stops it in onPause. Callers change the status through showHint, showTemporaryWarning,
 * showWarningPersistent and showSuccess. A temporary warning posts the dialog itself, as a
 * Runnable, so that run() restores the hint 1.6 seconds later. Success and persistent warnings
 * remove that pending task. setStateListener must be called before the dialog resumes, because
 * onResume and onPause use the listener without a null check.
 */
package com.pelvinex.checkout;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A dialog which uses fingerprint APIs to authenticate the user.
 */
public final class FingerprintDialog extends DialogFragment
        implements View.OnClickListener, Runnable
{

    private ImageView iconView;
    private TextView descriptionView;
    private TextView statusView;
    private String descriptionText;

    private FingerprintAuthenticator stateListener;
    private CancelListener cancelListener;
    /**
     * One shared Runnable instance, so removeCallbacks finds exactly the task that postDelayed
     * queued.
     */
    private Runnable hintResetTask = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so values set through the
        // setters survive a rotation.
        this.setRetainInstance(true);
        this.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(Resources.Layout.fingerprint_dialog_container, container);

        getDialog().setTitle(getString(Resources.Strings.vco_fingerprint_sign_in));

        final View cancelButton = (Button) v.findViewById(Resources.Ids.cancel_button);
        iconView = (ImageView) v.findViewById(Resources.Ids.fingerprint_icon);

        descriptionView = (TextView) v.findViewById(Resources.Ids.fingerprint_description);
        // The description is copied into the view only here, so calling setDescriptionText after
        // the view exists leaves the shown text unchanged.
        descriptionView.setText(descriptionText);
        statusView = (TextView) v.findViewById(Resources.Ids.fingerprint_status);
        cancelButton.setOnClickListener(this);

        return v;
    }

    interface CancelListener {
    }

    public void setStateListener(FingerprintAuthenticator listener){
        stateListener =  listener;
    }
    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Like the other show methods, this needs onCreateView to have run first, because statusView
     * and iconView are null until then.
     */
    public void showHint() {
        statusView.setTextColor(statusView.getResources().getColor(Resources.Colors.hint_color, null));
        statusView.setText(statusView.getResources().getString(Resources.Strings.vco_fingerprint_hint));
        iconView.setImageResource(Resources.Drawables.ic_fp_40px);
    }

    private void showWarning(CharSequence warning) {
        iconView.setImageResource(Resources.Drawables.ic_fingerprint_error);
        statusView.setText(warning);
        statusView.setTextColor(statusView.getResources().getColor(Resources.Colors.warning_color, null));
    }
    public void showSuccess(){
        // Cancels a pending hint reset so the success message is not replaced 1.6 seconds later.
        statusView.removeCallbacks(hintResetTask);
        iconView.setImageResource(Resources.Drawables.ic_fingerprint_success);
        statusView.setTextColor(statusView.getResources().getColor(Resources.Colors.success_color, null));
        statusView.setText(statusView.getResources().getString(Resources.Strings.vco_fingerprint_success));
    }

    public void showTemporaryWarning(CharSequence warning){
        showWarning(warning);
        // Two quick temporary warnings queue two resets, and removeCallbacks in the success and
        // persistent paths clears both of them.
        statusView.postDelayed(hintResetTask, 1600);
    }

    public void showWarningPersistent(CharSequence warning){
        showWarning(warning);
        // Removing after showing stops a reset queued by an earlier temporary warning from
        // overwriting this message.
        statusView.removeCallbacks(hintResetTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start listening for fingerprint events
        stateListener.startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for fingerprint events
        stateListener.stopListening();

    }

    @Override
    public void onClick(View v) {
        // The cancel button is the only view given this listener, so a click here just closes the
        // dialog.
        dismiss();
    }

    @Override
    public void run() {
        showHint();
    }
}
