/*
 * Resolves the launcher class from the launch intent by reflection, so it follows whatever the
 * manifest names. It then polls until the thumbnails are drawn and renders the window into a
 * bitmap. The qualifiers give a 360 by 640 dp phone at density 2, i.e. 720 by 1280 pixels.
 */
package owl.wallpaper.queruhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: launches the manifest's launcher activity as Android does, on a phone
 * screen, prints its title and thumbnail count and writes the screen to target/screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("owl.wallpaper.queruhd");
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch)
				.setup().get();

		RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
		int shown = 0;
		// Loops until every laid-out cell has a drawable, or until 100 tries of 20 ms, about 2
		// seconds, have passed; shown is recounted from zero each round. With no children, shown <
		// 0 is false and the loop never runs.
		for (int tries = 0; tries < 100 && shown < grid.getChildCount(); tries++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			shown = 0;
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
					shown++;
				}
			}
		}
		System.out.println("title: " + activity.getSupportActionBar().getTitle());
		// The two counts differ when some photos are off screen: "6 of 12" would mean only the 6
		// laid-out cells were loaded.
		System.out.println("thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());

		View screen = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this relies on setup() having laid out
		// the window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		// A relative path, resolved against the working directory; the target directory must
		// already exist or the stream throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/screen.png");
	}
}
