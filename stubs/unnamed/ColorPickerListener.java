package unnamed;

import android.view.View;

/**
 * Part of the replacement for the colour picker library: hears the colour picked.
 */
public interface ColorPickerListener {

	void onColorPicked(View v, int color);
}
