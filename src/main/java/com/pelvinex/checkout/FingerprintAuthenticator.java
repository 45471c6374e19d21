/*
 * Runs a fingerprint prompt and shows its progress in a dialog. startListening starts a
 * FingerprintManager authentication whose callbacks come back to this object on the main looper.
 * Each callback updates the dialog that showDialog creates once and then reuses, so showDialog
 * must run before any callback arrives. On success the caller's onSuccess runs at once and the
 * dialog closes after a delay. stopListening cancels the current request.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;

import com.galtadex.crypto.BlockPermutation;

final class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {
    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager;
    /**
     * Built on the first showDialog call and dereferenced by every callback without a null check.
     */
    private FingerprintDialog dialog;
    /**
     * Cast to Activity in showDialog, so it must be one when the dialog is shown.
     */
    private Context context;
    private AuthCallback callback;
    private FingerprintDialog.CancelListener dialogListener;

    /**
     * Caller's outcome hooks; only onSuccess is invoked in this class.
     */
    interface AuthCallback {
        void onSuccess();

        void onCancel();
    }

    FingerprintAuthenticator(Context context, FingerprintManager fingerprintManager, AuthCallback callback, FingerprintDialog.CancelListener dialogListener) {
        this.context = context;
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
        this.dialogListener = dialogListener;
    }

    final void startListening() {
        // The signal is created before the permission check, so stopListening still has something
        // to cancel even when authentication never started.
        cancellationSignal = new CancellationSignal();
        // If the runtime-decoded permission is not granted, this returns silently: no request is
        // made and no callback fires.
        if (context.checkSelfPermission(decodeString("").intern()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // A null CryptoObject leaves authentication unbound to any key; the main-looper Handler
        // delivers callbacks on the UI thread, where the dialog can be updated.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, new Handler(context.getApplicationContext().getMainLooper()));
    }

    final void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public final void showDialog(String description) {
        // Only the first call configures the dialog; a later description is ignored.
        if (dialog == null) {
            dialog = new FingerprintDialog();
            dialog.setCancelListener(dialogListener);
            dialog.setDescriptionText(description);
            dialog.setStateListener(this);
        }

        dialog.show(((Activity) context).getFragmentManager(), decodeString("").intern());
    }

    @Override
    public final void onAuthenticationError(final int errMsgId, final CharSequence errString) {
        dialog.showWarningPersistent(errString);
        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            dialog.showHint();
        }
    }

    @Override
    public final void onAuthenticationHelp(int help, CharSequence helpString) {
        dialog.showTemporaryWarning(helpString);
    }

    @Override
    public final void onAuthenticationFailed() {
        // A failed read leaves authentication running, so the warning is temporary.
        dialog.showTemporaryWarning(context.getResources().getString(Resources.Strings.vco_fingerprint_not_recognized));
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        dialog.showSuccess();
        // The Handler binds to the calling thread's looper, which is the main looper because
        // callbacks arrive there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                dialog.dismiss();
            }
        }, 1300);

        // Runs right away, before the dialog is dismissed.
        callback.onSuccess();
    }

    // Decodes an obfuscated string: permutes the chars with the key, then XORs the payload past the 4-char header.
    private static String decodeString(String encoded) {
        char[] decoded;
        char[] chars = (encoded != null ? encoded.toCharArray() : null);
        decoded = BlockPermutation.permuteChars(8973019128477758782L, chars);

        // Characters 0 to 3 act as a repeating mask: index 5 is XORed with decoded[1] and with 1
        // times the key, and the char cast keeps the low 16 bits.
        for (int index = 4; index < decoded.length; ++index) {
            decoded[index] = (char) ((int) ((long) decoded[index] ^ (long) decoded[index % 4] ^ ((long) (index - 4) * 8973019128477758782L)));
        }

        // The four mask characters are dropped from the result.
        return new String(decoded, 4, decoded.length - 4);
    }

}
