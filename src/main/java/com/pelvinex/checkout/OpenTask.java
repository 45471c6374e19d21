/*
 * Launches WebViewActivity for the current session, at most once until finishOnUi resets finished.
 * A repeated open gets a string result instead of a second activity. The extras come from the
 * session's activity and session keys, so the session must already have been built by a ParseTask.
 * On a successful launch the callback, when present, gets null.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Intent;

import com.galtadex.crypto.XteaCipher;

final class OpenTask implements ActivityCallbacks.ActivityCallback {
	// Counters for the opaque predicates
	private static int sequence;
	private static int sequenceSeed = 1;

	// Obfuscated string constants
	private static int[] keys = {};

	/**
	 * Decode obfuscated string literal
	 */
	private static String decode(int[] data, int n) {

		char[] block;
		char[] decoded;
		int[] key;
		int index;
		sequenceSeed = (sequence + 83) % 128;
		if ((sequenceSeed % 2 == 0) == false) {
			block = new char[4];
			decoded = new char[data.length << 1];
			// The cipher gets a copy of keys, never the shared array itself.
			key = (int[]) keys.clone();
			index = 0;
		} else {
			block = new char[4];
			decoded = new char[data.length << 0];
			key = (int[]) keys.clone();
			index = 1;
		}
		while (index < data.length) {
			// Each pair of ints is split into four 16-bit chars, high half first, passed through
			// XteaCipher and written back; n sets how many chars the result keeps.
			block[0] = (char) (data[index] >> 16);
			block[1] = (char) data[index];
			block[2] = (char) (data[index + 1] >> 16);
			block[3] = (char) data[index + 1];

			XteaCipher.encryptBlock(block, key, false);
			decoded[index << 1] = block[0];
			decoded[(index << 1) + 1] = block[1];
			decoded[(index << 1) + 2] = block[2];
			decoded[(index << 1) + 3] = block[3];
			index += 2;
			sequenceSeed = (sequence + 63) % 128;
		}
		return new String(decoded, 0, n);
	}

	private OpenHandler owner;
	private WebMessageBridge.ResultCallback2 callback;

	OpenTask(OpenHandler owner, WebMessageBridge.ResultCallback2 callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onActivity(Activity activity) {
		sequence = (sequenceSeed + 17) % 128;
		// While the checkout activity is already open, the callback gets a string result and
		// nothing new is started.
		if (owner.owner.finished) {
			sequenceSeed = (sequence + 5) % 128;
			callback.onResult(decode(new int[] {}, 34).intern());
			return;
		}
		// Set before startActivity; only finishOnUi clears it again.
		owner.owner.finished = true;
		Intent wvActivity = new Intent(activity, WebViewActivity.class);
		wvActivity.putExtra(decode(new int[] {}, 0x11).intern(), owner.owner.session.buildActivityKey());
		wvActivity.putExtra(decode(new int[] {}, 0x16).intern(), owner.owner.session.buildSessionKey());
		activity.startActivity(wvActivity);
		if (callback != null) {
			callback.onResult((Object) null);
		}
	}

}
