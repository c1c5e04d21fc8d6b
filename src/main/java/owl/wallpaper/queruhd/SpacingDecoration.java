/*
 * Converts a dp spacing to whole pixels once, then insets every item by it on all four sides.
 */
package owl.wallpaper.queruhd;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Offsets each cell by the given number of dp.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public SpacingDecoration(Context context, float dp) {
		// Rounded to the nearest pixel: 4 dp at density 1.5 gives 6 px.
		spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
