/*
 * Checks frames, stickers and the text screen by drawing mainlayout to a bitmap and comparing
 * pixels with colours read from the drawables used. Text is checked on TextActivity alone and
 * through the editor, where the text screen's result is fed back with receiveResult and must add a
 * view to the square.
 */
package evvetix.textOnPictures;

import static evvetix.textOnPictures.UserActions.draw;
import static evvetix.textOnPictures.UserActions.find;
import static evvetix.textOnPictures.UserActions.pick;
import static evvetix.textOnPictures.UserActions.tapText;
import static evvetix.textOnPictures.UserActions.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {

	private final FirstActivity editor = Robolectric.buildActivity(FirstActivity.class).setup().get();
	private final ViewGroup square = editor.findViewById(R.id.mainlayout);

	/** The colour at the middle of the drawable's bottom row, or of its centre. */
	private int colourOf(int drawable, boolean bottom) {
		Bitmap bitmap = BitmapFactory.decodeResource(editor.getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bottom ? bitmap.getHeight() - 1 : bitmap.getHeight() / 2);
	}

	private TextActivity textScreen(Intent intent) {
		return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
	}

	/**
	 * Image position 3 and frame position 4: two rows above the bottom the square must show
	 * frame_big5's bottom-row colour, while the centre still shows theam_big2, so the frame covers
	 * only the edge.
	 */
	@Test
	public void frameShowsOverThePicture() {
		pick((Gallery) editor.findViewById(R.id.image_gallery), 3);
		pick((Gallery) editor.findViewById(R.id.frame_ga), 4);
		Bitmap shown = draw(square);
		assertEquals(colourOf(R.drawable.frame_big5, true), shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 2));
		assertEquals(colourOf(R.drawable.theam_big2, false), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	/**
	 * A new sticker is the square's last child and starts selected; its centre colour is read at
	 * the middle of the square.
	 */
	@Test
	public void stickerIsAddedDraggedAndDeselectedByATap() {
		pick((Gallery) editor.findViewById(R.id.sticker_ga), 0);
		View sticker = square.getChildAt(square.getChildCount() - 1);
		assertTrue(sticker.isSelected());
		int sticker1 = colourOf(R.drawable.stck1, false), middle = square.getWidth() / 2;
		assertEquals(sticker1, draw(square).getPixel(middle, middle));

		// Down at the middle, moves of 50 and 100 to the right, then up: the sticker follows the
		// finger, stays selected, and no longer covers 40 pixels left of the start.
		touch(square, middle, middle, middle + 50, middle, middle + 100, middle);
		assertTrue(sticker.isSelected());
		assertEquals(sticker1, draw(square).getPixel(middle + 100, middle));
		assertFalse(sticker1 == draw(square).getPixel(middle - 40, middle));

		// A tap on the sticker without moving deselects it, and a tap near the corner deselects a
		// second one.
		touch(square, middle + 100, middle);
		assertFalse(sticker.isSelected());

		pick((Gallery) editor.findViewById(R.id.sticker_ga), 1);
		View second = square.getChildAt(square.getChildCount() - 1);
		assertTrue(second.isSelected());
		touch(square, 5, 5);
		assertFalse(second.isSelected());
	}

	/**
	 * Font position 2 is picked before and after switching to the size gallery; size position 3
	 * shows as 34sp in the edit box, within half a pixel, while the result's textsize is 110, so
	 * the two use different values.
	 */
	@Test
	public void textScreenReturnsTheTextColourSizeAndFont() {
		TextActivity text = textScreen(null);
		View root = text.getWindow().getDecorView();
		((EditText) text.findViewById(R.id.text_edt)).setText("Hello");
		pick((Gallery) text.findViewById(R.id.font_style_ga), 2);
		tapText(root, "Size");
		pick((Gallery) text.findViewById(R.id.font_size_ga), 3);
		pick((Gallery) text.findViewById(R.id.font_style_ga), 2);
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34, text.getResources().getDisplayMetrics()),
				((EditText) text.findViewById(R.id.text_edt)).getTextSize(), 0.5f);
		tapText(root, "Color");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((SeekBar) find(dialog, SeekBar.class, null)).setProgress(200);
		tapText(dialog, "OK");
		assertEquals(Color.rgb(200, 0, 0), ((EditText) text.findViewById(R.id.text_edt)).getCurrentTextColor());

		tapText(root, "Done");
		assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
		Intent result = shadowOf(text).getResultIntent();
		assertEquals("Hello", result.getStringExtra("text"));
		assertEquals(Color.rgb(200, 0, 0), result.getIntExtra("textcolor", 0));
		assertEquals(110f, result.getFloatExtra("textsize", 0), 0);
		// The typeface extra is a font file name, here the one for font position 2.
		assertEquals("GREEB___.ttf", result.getStringExtra("typeface"));
	}

	/**
	 * Done with no text shows a toast and neither finishes nor sets a result.
	 */
	@Test
	public void emptyTextIsRefused() {
		TextActivity text = textScreen(null);
		tapText(text.getWindow().getDecorView(), "Done");
		assertEquals("Please Enter Some Message", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());
		assertNull(shadowOf(text).getResultIntent());
	}

	/**
	 * Size and Fonts each show their own gallery and set the other GONE; Back finishes the screen.
	 */
	@Test
	public void fontsAndSizeSwitchGalleriesAndBackCloses() {
		TextActivity text = textScreen(null);
		View root = text.getWindow().getDecorView();
		tapText(root, "Size");
		assertEquals(View.VISIBLE, text.findViewById(R.id.font_size_lay).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.font_style_lay).getVisibility());
		tapText(root, "Fonts");
		assertEquals(View.VISIBLE, text.findViewById(R.id.font_style_lay).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.font_size_lay).getVisibility());
		tapText(root, "Back");
		assertTrue(text.isFinishing());
	}

	/**
	 * The editor's Text button starts the text screen for result; its own result intent, with no
	 * font picked, is handed back and must add exactly one child.
	 */
	@Test
	public void returnedTextWithoutAChosenFontBecomesASticker() {
		tapText(editor.getWindow().getDecorView(), "Text");
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		TextActivity text = textScreen(request.intent);
		((EditText) text.findViewById(R.id.text_edt)).setText("Hi there");
		tapText(text.getWindow().getDecorView(), "Done");

		int children = square.getChildCount();
		shadowOf(editor).receiveResult(request.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
		assertEquals(children + 1, square.getChildCount());
		// Idling lets the new view lay out before it is drawn; more than 50 pure black pixels in
		// the square is taken as the text being drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = draw(square);
		int black = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = 0; y < shown.getHeight(); y++)
				if (shown.getPixel(x, y) == Color.BLACK)
					black++;
		assertTrue(black > 50);
	}
}
