// Stand-in for Play services' common.internal.Preconditions (R8 merged it, with the beacon SDK's
// checkNotNull, into the obfuscated helper b.v.w). Only the members the code calls.
package com.google.android.gms.common.internal;

import android.text.TextUtils;

public final class Preconditions {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException("null reference");
		}
		return reference;
	}

	public static <T> T checkNotNull(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}

	public static String checkNotEmpty(String string) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return string;
	}

	public static void checkArgument(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	private Preconditions() {
	}
}
