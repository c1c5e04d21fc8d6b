package owl.wallpaper.queruhd;

import android.os.Build;

public final class DeviceCapabilities {

	/**
	 * @return true on devices that can't set a wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		return "Amazon".equals(Build.MANUFACTURER);
	}
}
