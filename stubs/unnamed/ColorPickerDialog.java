package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Replacement for the colour picker library: red, green and blue sliders, a swatch of their mix
 * and an OK button that hands the mix to the listener and closes.
 */
public class ColorPickerDialog extends Dialog implements
		SeekBar.OnSeekBarChangeListener {

	private final LinearLayout layout;
	private final View swatch;
	private final SeekBar red, green, blue;
	private ColorPickerListener listener;

	public ColorPickerDialog(Context context) {
		super(context);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 96);
		red = addSlider();
		green = addSlider();
		blue = addSlider();
		Button ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onColorPicked(v, mixColor());
				dismiss();
			}
		});
		layout.addView(ok);
		setContentView(layout);
		onProgressChanged(red, 0, false);
	}

	private SeekBar addSlider() {
		SeekBar slider = new SeekBar(getContext());
		slider.setMax(255);
		slider.setOnSeekBarChangeListener(this);
		layout.addView(slider);
		return slider;
	}

	private int mixColor() {
		return Color.rgb(red.getProgress(), green.getProgress(),
				blue.getProgress());
	}

	public void setColorPickerListener(ColorPickerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		swatch.setBackgroundColor(mixColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
