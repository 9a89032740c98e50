// Stand-in for b.v.w, the R8-merged static helper bag of the original build (androidx / Play
// services Preconditions: checkNotNull, checkNotEmpty, checkArgument). Only the members the code calls.
package b.v;

import android.text.TextUtils;

public final class w {

	/** checkNotNull */
	public static <T> T a(T reference) {
		if (reference == null) {
			throw new NullPointerException("null reference");
		}
		return reference;
	}

	/** checkNotNull with a message */
	public static <T> T a(T reference, Object errorMessage) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(errorMessage));
		}
		return reference;
	}

	/** checkNotNull with a message */
	public static <T> T b(T reference, Object errorMessage) {
		return a(reference, errorMessage);
	}

	/** checkNotNull */
	public static <T> T c(T reference) {
		return a(reference);
	}

	/** checkNotEmpty */
	public static String b(String string) {
		if (TextUtils.isEmpty(string)) {
			throw new IllegalArgumentException("Given String is empty or null");
		}
		return string;
	}

	/** checkArgument */
	public static void b(boolean expression, Object errorMessage) {
		if (!expression) {
			throw new IllegalArgumentException(String.valueOf(errorMessage));
		}
	}

	private w() {
	}
}
