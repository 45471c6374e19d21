/*
 * Controls the soft keyboard and a few view settings. installKeyboardDismiss walks the activity's
 * content view tree and makes each non-text view hide the keyboard when touched. The show and hide
 * methods call InputMethodManager and then run an optional callback. The autofill helpers act only
 * on API 26 and above.
 */
package com.galtadex.util;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galtadex.core.BaseActivity;

public class KeyboardUtils {
	private static final String TAG = KeyboardUtils.class.getSimpleName();

	public static void setAutofillHints(View view, String... autofillHints) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && view != null) {
				view.setAutofillHints(autofillHints);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setImportantForAutofill(View view, int mode) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && view != null) {
				view.setImportantForAutofill(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void fadeView(View view, float fromAlpha) {
		try {
			// Start and end alpha are equal, with zero duration and fill-after, so the view jumps
			// to that alpha at once and stays there.
			AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, fromAlpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static interface KeyboardShownCallback {
		void onComplete();
	}

	public static interface KeyboardHiddenCallback {
		void onComplete();
	}

	public static void installKeyboardDismiss(final BaseActivity activity) {
		try {
			installTouchDismiss(activity, activity.getWindow().getDecorView().findViewById(
					android.R.id.content), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void installTouchDismiss(final BaseActivity activity, View view,
			final KeyboardHiddenCallback callback) {
		try {
			final InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// EditText views get no listener, so touching a field does not close the keyboard it
			// needs; any OnTouchListener already set on the other views is replaced.
			if (!(view instanceof EditText)) {
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideKeyboardThen(activity, callback);
						// Returning false leaves the touch unconsumed, so clicks and scrolling
						// still reach the view.
						return false;
					}
				});
			}

			// Only views in the tree at call time get the listener.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					// Recursive call to go through complete view tree.
					installTouchDismiss(activity, ((ViewGroup) view).getChildAt(i), callback);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showKeyboard(Context context) {
		showKeyboardThen(context, null);
	}

	public static void showKeyboardThen(Context context, final KeyboardShownCallback callback) {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current state, so it can hide a keyboard that is already
			// showing.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);

			// The callback runs right after the request is sent, not when the keyboard actually
			// appears.
			if (callback != null) {
				callback.onComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideKeyboard(BaseActivity activity) {
		hideKeyboardThen(activity, null);
	}

	public static void hideKeyboardThen(BaseActivity activity, final KeyboardHiddenCallback callback) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The decor view's window token lets this work whichever view has focus.
			inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
					0);

			if (callback != null) {
				callback.onComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
