/*
 * Returns the app's config_id integer resource for the current configuration.
 */
package owl.wallpaper.queruhd;

import android.content.Context;

public final class ConfigLoader {

	public static int loadConfigId(Context context) {
		return context.getResources().getInteger(R.integer.config_id);
	}
}
