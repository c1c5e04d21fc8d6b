package owl.wallpaper.queruhd;

import android.content.Context;
import android.content.Intent;

public final class FallbackHelper {

	/**
	 * @return whether devices below API 9 use the chooser too; they write the stream directly.
	 */
	public static boolean useChooser() {
		return false;
	}

	public static boolean hasAlternative() {
		return false;
	}

	/**
	 * Opens the system wallpaper picker.
	 */
	public static void openAlternative(Context context) {
		context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
