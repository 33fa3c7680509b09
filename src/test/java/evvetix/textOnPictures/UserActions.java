/*
 * Acts as a user's finger for the tests: find walks the view tree, tapText and pick click through
 * the listeners a tap reaches, touch feeds a gesture of motion events, and each of these idles the
 * main looper so posted work runs before anything is checked.
 */
package evvetix.textOnPictures;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What a user does on a screen, for the tests. */
class UserActions {

	/** Finds the view of the given class, or the text view with the given text, under root. */
	static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth-first, parent before children; with text given, type must be TextView or a
		// subclass, since root is cast to it.
		if (type.isInstance(root) && (text == null
				|| ((TextView) root).getText().toString().equals(text)))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps the text, which clicks the control that holds it. */
	static void tapText(View root, String text) {
		View view = find(root, TextView.class, text);
		// Climbs from the label to its first clickable ancestor, the control that owns the tap;
		// the text must be present.
		while (!view.isClickable())
			view = (View) view.getParent();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a gallery item, as Gallery does on a single tap. */
	static void pick(Gallery gallery, int position) {
		// The selected view is passed as the clicked view, and the id equals the position.
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a finger down on the first point, moves it through the others and lifts it. */
	static void touch(View view, float... points) {
		long time = SystemClock.uptimeMillis();
		// Points are x, y pairs and the loop runs one step past the last pair for the up event.
		// For (10, 50, 60, 50): down at (10, 50), move at (60, 50), then up at index min(4, 2) =
		// 2, again (60, 50); a single pair gives a tap.
		for (int i = 0; i <= points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			int at = Math.min(i, points.length - 2);
			MotionEvent event = MotionEvent.obtain(time, time + i, action, points[at], points[at + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static File writePng(File file, Bitmap bitmap) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Lets the main thread run what other threads post, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 200 tries 25 ms apart, about five seconds, before it fails.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(25);
		}
		fail("timed out");
	}
}
