/*
 * Decodes the picture into CropView's bitmap in onCreate, before the view is first sized, because
 * onSizeChanged reads it to fit the picture and place the square. Touch moves then drag the
 * square, and done asks crop for the matching bitmap pixels and writes them to a new PNG in the
 * cache directory.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture named by the "imagePath" extra, scaled to fit, under a square that the user
 * drags. Done writes that square of the picture to a PNG and returns its path in "imagePath" with
 * RESULT_OK; back returns no result.
 */
public class ImageCropper extends Activity {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper);

		cropView = (CropView) findViewById(R.id.crop_view);
		cropView.bitmap = BitmapFactory.decodeFile(getIntent()
				.getStringExtra("imagePath"));
	}

	public void done(View v) {
		// The timestamp gives each call a new file name rather than reusing one.
		File file = new File(getCacheDir(), "crop_"
				+ System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A false return from compress is turned into an exception so it reaches the same
			// toast as a failed open or write.
			if (!cropView.crop().compress(CompressFormat.PNG, 100, out))
				throw new IOException("PNG not written");
		} catch (Exception e) {
			Toast.makeText(this, "could not save the crop.", Toast.LENGTH_SHORT)
					.show();
			// No result is set on failure, so the screen stays open and Done can be tried again.
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("imagePath", file.getPath()));
		finish();
	}

	/**
	 * The picture scaled to fit, and over it the largest square that fits in the picture, which
	 * one finger drags within the picture.
	 */
	public static class CropView extends View {

		Bitmap bitmap;
		private final RectF image = new RectF(), square = new RectF();
		private final Paint paint = new Paint();
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.YELLOW);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fit-to-view scale: a 200x100 picture in a 400x400 view gets min(2, 4) = 2, so it is
			// drawn 400x200 and centred from y 100 to 300.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h
					/ bitmap.getHeight());
			float width = bitmap.getWidth() * scale, height = bitmap.getHeight()
					* scale;
			image.set((w - width) / 2, (h - height) / 2, (w + width) / 2,
					(h + height) / 2);
			float side = Math.min(width, height);
			// The square starts at the picture's top-left corner.
			square.set(image.left, image.top, image.left + side, image.top + side);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, image, null);
			canvas.drawRect(square, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				// The finger's move is clamped so the square never leaves the picture: with a
				// side-200 square at the left of a 400-wide picture, a drag of 1000 gives dx =
				// min(200, 1000) = 200.
				float dx = Math.max(image.left - square.left,
						Math.min(image.right - square.right, event.getX() - lastX));
				float dy = Math.max(image.top - square.top,
						Math.min(image.bottom - square.bottom, event.getY() - lastY));
				square.offset(dx, dy);
				invalidate();
			}
			// Kept on every event, including the first down, so each move is measured from the
			// previous point.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		Bitmap crop() {
			float scale = bitmap.getWidth() / image.width();
			// The crop side is the bitmap's shorter side; mapping back by scale, square left 200
			// on that 400x200 display gives x = round(200 × 0.5) = 100, and the min keeps rounding
			// from pushing the crop past the bitmap's edge.
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createBitmap(bitmap,
					Math.min(bitmap.getWidth() - side,
							Math.round((square.left - image.left) * scale)),
					Math.min(bitmap.getHeight() - side,
							Math.round((square.top - image.top) * scale)), side, side);
		}
	}
}
