package owl.wallpaper.queruhd;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it puts a plain placeholder banner,
 * a grey bar with the word "Ad", into the given layout.
 */
public final class AdHelper {

	public static void loadAd(Activity activity, LinearLayout adLayout) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		adLayout.removeAllViews();
		adLayout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Math.round(50 * activity.getResources().getDisplayMetrics().density)));
	}
}
