/*
 * Text editor screen whose Done button returns the typed text, colour, size and font file name to
 * the caller through setResult before finishing. The font gallery, size gallery and colour dialog
 * listeners update the shared fields textInput, textColor, textSize and typefaceName, and Done
 * reads them when it builds the result. Two adapters fill the galleries from drawable arrays whose
 * lengths set the valid positions: 10 fonts and 20 sizes. Back, goBack and Done each show a loaded
 * interstitial first and finish in its close callback, reloading a new ad there; without a loaded
 * ad they finish at once.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import unnamed.AdClosedCallback;
import unnamed.AdRequest;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerListener;
import unnamed.InterstitialAd;

public class TextActivity extends Activity implements OnClickListener {

	/**
	 * Tool bar buttons, all routed to this activity's onClick.
	 */
	LinearLayout fontsButton, colorButton, sizeButton, doneButton;

	InterstitialAd interstitialAd;
	private AdView bannerAd;

	@Override
	public void onPause() {

		if (bannerAd != null)
			bannerAd.pause();

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resume the banner ad
		if (bannerAd != null)
			bannerAd.resume();

	}

	@Override
	public void onDestroy() {
		if (bannerAd != null)
			bannerAd.destroy();

		super.onDestroy();
	}

	/**
	 * Creates a new interstitial and starts its load; each close callback calls it, so the field
	 * holds a fresh ad after every close.
	 */
	private void setupInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.inst_placement));
		AdRequest adRequestInterstitial = new AdRequest.AdRequestBuilder()
				.addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F")
				.build();

		interstitialAd.loadAd(adRequestInterstitial);

	}

	/**
	 * Must run after setContentView, since it looks up adView in the inflated layout; it also
	 * starts the first interstitial load.
	 */
	public void setupBannerAd() {
		bannerAd = (AdView) findViewById(R.id.adView);

		AdRequest adRequestBanner = new AdRequest.AdRequestBuilder()
				.addTestDevice("7C0C1D9981A4240BF48AEA6884AE763F")
				.build();
		bannerAd.loadAd(adRequestBanner);

		setupInterstitial();
	}

	/**
	 * Finishing without setResult leaves the caller with RESULT_CANCELED, so nothing typed is
	 * returned.
	 */
	public void goBack(View view) {
		if (interstitialAd.isLoaded()) {
			interstitialAd
					.setAdClosedCallback(new AdClosedCallback() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();

							setupInterstitial();
							finish();

						}
					});

			interstitialAd.show();

		} else {
			finish();

		}

	}

	@Override
	public void onBackPressed() {

		// Mirrors goBack: the system back press gets the ad first when one is loaded, and in every
		// path it closes without a result.
		if (interstitialAd.isLoaded()) {
			interstitialAd
					.setAdClosedCallback(new AdClosedCallback() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();

							setupInterstitial();
							finish();

						}
					});

			interstitialAd.show();

		} else {
			finish();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.textsyles);

		// Applies the entry animation for this screen right after its layout is set.
		overridePendingTransition(R.anim.trans_left, R.anim.trans_left_out);

		setupBannerAd();

		textInput = (EditText) findViewById(R.id.text_edt);
		// The starting colour is opaque black. textSize is already 30 here because field
		// initialisers run at construction, before onCreate, and setTextSize(float) treats it as
		// sp.
		textColor = Color.parseColor("#000000");
		textInput.setTextColor(textColor);
		textInput.setTextSize(textSize);

		fontLayout = (LinearLayout) findViewById(R.id.font_style_lay);
		sizeLayout = (LinearLayout) findViewById(R.id.font_size_lay);

		fontsButton = (LinearLayout) findViewById(R.id.btnFonts);
		fontsButton.setOnClickListener(this);

		colorButton = (LinearLayout) findViewById(R.id.btnColor);
		colorButton.setOnClickListener(this);

		sizeButton = (LinearLayout) findViewById(R.id.btnSize);
		sizeButton.setOnClickListener(this);

		doneButton = (LinearLayout) findViewById(R.id.btnDoneText);
		doneButton.setOnClickListener(this);

		fontGallery = (Gallery) findViewById(R.id.font_style_ga);
		fontGallery.setAdapter(new FontAdapter(this));
		fontGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 9 follow the same order as fontImages and fontFiles, so the
				// tapped thumbnail, the loaded asset and the stored name agree.
				if (position == 0)
					typeface = Typeface.createFromAsset(getAssets(),
							"Creator_Campotype_smcp.otf");

				else if (position == 1)
					typeface = Typeface.createFromAsset(getAssets(),
							"Gangnam.ttf");

				else if (position == 2)
					typeface = Typeface.createFromAsset(getAssets(),
							"GREEB___.ttf");

				else if (position == 3)
					typeface = Typeface.createFromAsset(getAssets(),
							"ITCEDSCR.TTF");

				else if (position == 4)
					typeface = Typeface.createFromAsset(getAssets(),
							"Little Snorlax.ttf");

				else if (position == 5)
					typeface = Typeface.createFromAsset(getAssets(),
							"Miss Smarty Pants Skinny.ttf");

				else if (position == 6)
					typeface = Typeface.createFromAsset(getAssets(),
							"Miss Smarty Pants.ttf");

				else if (position == 7)
					typeface = Typeface.createFromAsset(getAssets(),
							"POSTOFFICE.ttf");

				else if (position == 8)
					typeface = Typeface.createFromAsset(getAssets(),
							"riesling.ttf");

				else if (position == 9)
					typeface = Typeface.createFromAsset(getAssets(),
							"SouthernAire_Personal_Use_Only.ttf");

				// The result carries this asset file name, not the Typeface object.
				typefaceName = fontFiles[position];

				// The preview keeps the size that the size gallery set; only the font changes.
				textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textInput.getTextSize());
				textInput.setTypeface(typeface);
			}
		});

		sizeGallery = (Gallery) findViewById(R.id.font_size_ga);
		sizeGallery.setAdapter(new SizeAdapter(this));
		sizeGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each position sets two values: textSize goes into the result, while the preview
				// gets a smaller sp size. Position 2, for example, stores 106 and previews at 30
				// sp, and the same position in sizeImages is text_30.
				if (position == 0) {
					textSize = 98;
					textInput.setTextSize(22);
				} else if (position == 1) {
					textSize = 102;
					textInput.setTextSize(26);
				} else if (position == 2) {
					textSize = 106;
					textInput.setTextSize(30);
				} else if (position == 3) {
					textSize = 110;
					textInput.setTextSize(34);
				} else if (position == 4) {
					textSize = 114;
					textInput.setTextSize(38);
				} else if (position == 5) {
					textSize = 118;
					textInput.setTextSize(42);
				} else if (position == 6) {
					textSize = 120;
					textInput.setTextSize(46);
				} else if (position == 7) {
					textSize = 126;
					textInput.setTextSize(50);
				} else if (position == 8) {
					textSize = 130;
					textInput.setTextSize(54);
				} else if (position == 9) {
					textSize = 135;
					textInput.setTextSize(58);
				} else if (position == 10) {
					textSize = 140;
					textInput.setTextSize(62);
				} else if (position == 11) {
					textSize = 145;
					textInput.setTextSize(66);
				} else if (position == 12) {
					textSize = 150;
					textInput.setTextSize(70);
				} else if (position == 13) {
					textSize = 155;
					textInput.setTextSize(74);
				} else if (position == 14) {
					textSize = 160;
					textInput.setTextSize(78);
				} else if (position == 15) {
					textSize = 165;
					textInput.setTextSize(82);
				} else if (position == 16) {
					textSize = 170;
					textInput.setTextSize(86);
				} else if (position == 17) {
					textSize = 175;
					textInput.setTextSize(90);
				} else if (position == 18) {
					textSize = 180;
					textInput.setTextSize(94);
				} else if (position == 19) {
					textSize = 185;
					textInput.setTextSize(98);
				}

			}
		});

	}

	/**
	 * Thumbnails for the size gallery; its 20 entries set the positions the size listener handles.
	 */
	Integer[] sizeImages = { R.drawable.text_22, R.drawable.text_26,
			R.drawable.text_30, R.drawable.text_34, R.drawable.text_38,
			R.drawable.text_42, R.drawable.text_46, R.drawable.text_50,
			R.drawable.text_54, R.drawable.text_58, R.drawable.text_62,
			R.drawable.text_66, R.drawable.text_70, R.drawable.text_74,
			R.drawable.text_78, R.drawable.text_82, R.drawable.text_86,
			R.drawable.text_90, R.drawable.text_94, R.drawable.text_98, };

	/**
	 * Serves sizeImages to the size gallery; item and id are both the position.
	 */
	class SizeAdapter extends BaseAdapter {
		int backgroundResId;
		Context context;

		public SizeAdapter(TextActivity c) {
			context = c;
		}

		@Override
		public int getCount() {
			return sizeImages.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new ImageView on every call. backgroundResId stays 0 because nothing here
			// sets it, and setBackgroundResource(0) removes the background.
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(sizeImages[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(backgroundResId);
			return imageView;
		}
	}

	private Gallery sizeGallery;
	private Gallery fontGallery;
	private LinearLayout fontLayout, sizeLayout;
	/**
	 * Filled from the input on Done and read again by the deferred close callback.
	 */
	private String text = null;
	private Typeface typeface = null;

	/**
	 * Font thumbnails in the same order as fontFiles and the font listener's if chain.
	 */
	private Integer[] fontImages = { R.drawable.font1_creator,
			R.drawable.font2_gangnam, R.drawable.font3_greet,
			R.drawable.font4_itcedscr, R.drawable.font5_little,
			R.drawable.font6_miss, R.drawable.font7_miss,
			R.drawable.font8_postoffice, R.drawable.font9_riesling,
			R.drawable.font10_southern, };

	/**
	 * Same as SizeAdapter, but over fontImages for the font gallery.
	 */
	class FontAdapter extends BaseAdapter {
		int backgroundResId;
		Context context;

		public FontAdapter(TextActivity c) {
			context = c;
		}

		@Override
		public int getCount() {
			return fontImages.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(fontImages[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(backgroundResId);
			return imageView;
		}
	}

	private EditText textInput = null;
	private int textColor = 0;
	/**
	 * Sent as a float extra in the result; it is 30 until a size is picked, then between 98 and
	 * 185.
	 */
	private float textSize = 30;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDoneText:
			text = textInput.getText().toString();

			// An empty entry shows a toast and returns, leaving the screen open with no result
			// set.
			if (text.length() == 0) {
				Toast.makeText(getApplicationContext(),
						"Please Enter Some Message", Toast.LENGTH_SHORT).show();
				return;
			} else {

				// The result is built inside the close callback, after the ad is dismissed;
				// meanwhile the font panel is shown and the size panel hidden.
				if (interstitialAd.isLoaded()) {
					interstitialAd
							.setAdClosedCallback(new AdClosedCallback() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();

									setupInterstitial();
									Intent copyIntent = new Intent();
									// The extras are text, textcolor as int, textsize as float and
									// typeface; typeface is null when no font was picked.
									copyIntent.putExtra("text", text);
									copyIntent.putExtra("textcolor", textColor);
									copyIntent.putExtra("textsize", textSize);
									copyIntent.putExtra("typeface",
											typefaceName);
									setResult(RESULT_OK, copyIntent);
									finish();

								}
							});

					interstitialAd.show();
					fontLayout.setVisibility(View.VISIBLE);
					sizeLayout.setVisibility(View.GONE);

				} else {
					Intent copyIntent = new Intent();
					copyIntent.putExtra("text", text);
					copyIntent.putExtra("textcolor", textColor);
					copyIntent.putExtra("textsize", textSize);
					copyIntent.putExtra("typeface", typefaceName);
					setResult(RESULT_OK, copyIntent);
					finish();
				}

			}
			break;
		// Each panel button shows its own panel and hides the other one.
		case R.id.btnFonts:
			fontLayout.setVisibility(View.VISIBLE);
			sizeLayout.setVisibility(View.GONE);
			break;
		case R.id.btnSize:
			sizeLayout.setVisibility(View.VISIBLE);
			fontLayout.setVisibility(View.GONE);
			break;
		case R.id.btnColor:
			showColorPicker();
			break;

		default:
			break;
		}
	}

	/**
	 * The colour picked in the dialog becomes both the preview colour and the textColor value
	 * returned on Done.
	 */
	public void showColorPicker() {
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
		colorPickerDialog.setTitle("Choose Text color");
		colorPickerDialog.setColorPickerListener(new ColorPickerListener() {
			@Override
			public void onColorPicked(View v, int mMixColor) {
				textColor = mMixColor;
				textInput.setTextColor(mMixColor);
			}
		});
		colorPickerDialog.show();
	}

	/**
	 * Asset file names indexed by font gallery position; the name returned in the result is taken
	 * from here.
	 */
	private String[] fontFiles = { "Creator_Campotype_smcp.otf",
			"Gangnam.ttf", "GREEB___.ttf", "ITCEDSCR.TTF",
			"Little Snorlax.ttf", "Miss Smarty Pants Skinny.ttf",
			"Miss Smarty Pants.ttf", "POSTOFFICE.ttf", "riesling.ttf",
			"SouthernAire_Personal_Use_Only.ttf" };

	/**
	 * Null until the first font pick.
	 */
	private String typefaceName = null;
}
