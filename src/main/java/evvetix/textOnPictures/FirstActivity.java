/*
 * An Android photo editor screen built around a square FrameLayout that stacks a background
 * ImageView, a frame overlay ImageView and any number of StickerView children. Three galleries,
 * switched by the bottom buttons, feed that canvas. A theme picks a bundled background directly,
 * while the download and camera tiles both end in handleSelectedImage, which opens ImageCropper
 * and turns its result into selectedBitmap. Text comes back from TextActivity, is drawn into a
 * bitmap and added like a sticker. Done captures the canvas's drawing cache as a PNG and, if the
 * file was written, passes its Uri to Photoshare.
 */
package evvetix.textOnPictures;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import unnamed.AdClosedCallback;
import unnamed.AdRequest;
import unnamed.DownloadError;
import unnamed.DownloadListener;
import unnamed.DownloadResult;
import unnamed.ImageDownloader;
import unnamed.InterstitialAd;
import unnamed.StickerView;

/**
 * Acts as the click listener for the five bottom buttons and as the ImageDownloader listener,
 * whose onResult and onError callbacks continue the download path.
 */
public class FirstActivity extends Activity implements
		OnClickListener, DownloadListener {

	/**
	 * onActivityResult tells results apart only by request code, so 15, 300, 500 and the download
	 * code 291 must all stay distinct.
	 */
	private int cameraRequestCode = 15;

	/**
	 * Result of ImageCropper, which returns the cropped file's path in the "imagePath" extra.
	 */
	private int cropRequestCode = 300;

	/**
	 * Result of TextActivity, which is turned into a text sticker by applyTextResult.
	 */
	private int textRequestCode = 500;

	private Context appContext;

	/**
	 * Created by downloadFrame; when the activity was recreated while the picker was open,
	 * onActivityResult rebuilds it through initDownloader.
	 */
	private ImageDownloader downloader;

	/**
	 * Overlay taken from bigFrameIds; it is cleared whenever an item in the image gallery is
	 * tapped.
	 */
	ImageView frameImage;

	LinearLayout frameGalleryLayout;

	/**
	 * Set to 291 in downloadFrame and carried through onSaveInstanceState so a rebuilt downloader
	 * gets the same code.
	 */
	private int downloadRequestCode;
	/**
	 * File path the downloader reported after start; it is saved with the instance state and
	 * handed back to a rebuilt downloader.
	 */
	private String downloadedPath;

	private ProgressDialog progressDialog;

	Gallery stickerGalleryView;
	LinearLayout stickerGalleryLayout;

	private LinearLayout btnImages;

	private LinearLayout btnText;

	private LinearLayout btnFrames;

	private LinearLayout btnStickers;

	// id given to the next added sticker
	private int nextStickerId = 1000;
	/**
	 * Last tapped image-gallery position; for positions 2 and up it indexes themeBigIds.
	 */
	int selectedIndex = -1;

	/**
	 * The frame gallery's count comes from frameIds, but a tap decodes bigFrameIds at that
	 * position, so the two arrays must keep the same length and order (23 each).
	 */
	Integer[] bigFrameIds = { R.drawable.frame_big1, R.drawable.frame_big2, R.drawable.frame_big3,
			R.drawable.frame_big4, R.drawable.frame_big5,
			R.drawable.frame_big6, R.drawable.frame_big7, R.drawable.frame_big8,
			R.drawable.frame_big9, R.drawable.frame_big10,
			R.drawable.frame_big11, R.drawable.frame_big12, R.drawable.frame_big13,
			R.drawable.frame_big14, R.drawable.frame_big15,
			R.drawable.frame_big16, R.drawable.frame_big17, R.drawable.frame_big18,
			R.drawable.frame_big19, R.drawable.frame_big20,
			R.drawable.frame_big21, R.drawable.frame_big22, R.drawable.frame_big23 };

	/**
	 * Current background bitmap, replaced by a theme pick or a crop result and recycled in
	 * onDestroy.
	 */
	private Bitmap selectedBitmap = null;

	/**
	 * Filled from getMetrics in onCreate.
	 */
	private int screenHeight;

	/**
	 * Used as both sides of the square canvas and of the text bitmap.
	 */
	private int screenWidth;

	/**
	 * Canvas whose children are the background, the frame overlay and the stickers;
	 * deselectStickers walks these children and the PNG is captured from it.
	 */
	private FrameLayout mainLayout;

	ImageView mainImageView;

	/**
	 * Frame thumbnails shown by FrameAdapter, position-aligned with bigFrameIds.
	 */
	Integer[] frameIds = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
			R.drawable.frame4, R.drawable.frame5, R.drawable.frame6,
			R.drawable.frame7, R.drawable.frame8, R.drawable.frame9, R.drawable.frame10,
			R.drawable.frame11, R.drawable.frame12, R.drawable.frame13,
			R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
			R.drawable.frame17, R.drawable.frame18, R.drawable.frame19,
			R.drawable.frame20, R.drawable.frame21, R.drawable.frame22,
			R.drawable.frame23 };

	/**
	 * Debounce for the download tile: set on a tap and cleared by a Runnable posted for 1000 ms,
	 * so a second tap within a second starts nothing.
	 */
	private boolean busy = false;
	Gallery imageGallery;

	LinearLayout imageGalleryLayout;

	// ADMOB
	InterstitialAd interstitialAd;
	
	/**
	 * Banner found in loadAdView; paused, resumed and destroyed along with the activity.
	 */
	private AdView adView;
	
	@Override
	  public void onPause() {
	    if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	  }
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
		      adView.destroy();
		    }
		
		
		
		// Frees the background's pixels when the screen goes away; the null check and isRecycled
		// guard keep recycle from running on a missing or already freed bitmap.
		if (selectedBitmap != null && !selectedBitmap.isRecycled()) {

			selectedBitmap.recycle();
			selectedBitmap = null;
			System.gc();
		}

	}

	@Override
	  public void onResume() {
	    super.onResume();
	    if (adView != null) {
	      adView.resume();
	    }
	  }
	  /**
	   * Builds a new InterstitialAd and starts loading it; loadAdView calls this first, so
	   * interstitialAd is non-null by the time goBack or onBackPressed reads it.
	   */
	  private void initInterstitial()
	  {
	   interstitialAd = new InterstitialAd(this);
	 
	    interstitialAd.setAdUnitId(getString(R.string.inst_placement));

	    AdRequest adRequest = new AdRequest.AdRequestBuilder().addTestDevice("7C148131BCF3CD5622929C350DC49AFA").build();
	    interstitialAd.loadAd(adRequest);
	  }
	/** 
	 * Load Admob ad
	 */
	public void loadAdView() {
		// Must run after setContentView, because it looks the banner up in the inflated layout.
		adView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.AdRequestBuilder().addTestDevice("7C148131BCF3CD5622929C350DC49AFA").build();
	    adView.loadAd(adRequest);
	    initInterstitial();
	}

	/**
	 * Relies on onCreate having run loadAdView, since interstitialAd is dereferenced without a
	 * null check.
	 */
	public void goBack(View view) {
		// Both branches end in finish(); in the first, finish() runs from the callback after
		// initInterstitial() builds a new InterstitialAd.
		if(interstitialAd.isLoaded())
		      {
			interstitialAd.setAdClosedCallback(new AdClosedCallback(){
		          @Override
		          public void onAdClosed() {
		            super.onAdClosed();
		            initInterstitial();
		            finish();
		          }
		        });
		        interstitialAd.show();
		      }
		      else
		      {
		        finish();
		      }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below.
		setContentView(R.layout.firstactivity);

    	overridePendingTransition(R.anim.trans_left,R.anim.trans_left_out);
    	
		// Creates the save folder ahead of time so the FileOutputStream in saveLayoutAsPng has a
		// parent directory; the outputDirectory initializer has already run at construction.
		File objDir = new File(outputDirectory);
		if (!objDir.exists())
			objDir.mkdirs();
		appContext = this;

		loadAdView();

		// get screen resolution
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);
		// getMetrics gives the size available to the app; addStickerView measures the real display
		// size separately.
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// initialise ui elements
		mainLayout = (FrameLayout) findViewById(R.id.mainlayout);

		sdkVersion = android.os.Build.VERSION.SDK_INT;

		mainImageView = (ImageView) findViewById(R.id.mainimageview);

		imageGalleryLayout = (LinearLayout) findViewById(R.id.imagegallery_lay);
		// Starts with the image gallery shown and the frame and sticker galleries hidden.
		imageGalleryLayout.setVisibility(View.VISIBLE);

		frameGalleryLayout = (LinearLayout) findViewById(R.id.framegallery_lay);

		frameImage = (ImageView) findViewById(R.id.frameImage);
		frameGalleryLayout.setVisibility(View.INVISIBLE);

		stickerGalleryLayout = (LinearLayout) findViewById(R.id.stickersgallery_lay);
		stickerGalleryLayout.setVisibility(View.INVISIBLE);

		btnImages = (LinearLayout) findViewById(R.id.btnImages);
		btnImages.setOnClickListener(this);

		btnText = (LinearLayout) findViewById(R.id.btnText);
		btnText.setOnClickListener(this);

		btnFrames = (LinearLayout) findViewById(R.id.btnFrames);
		btnFrames.setOnClickListener(this);

		btnStickers = (LinearLayout) findViewById(R.id.btnStickers);
		btnStickers.setOnClickListener(this);

		btnDone = (LinearLayout) findViewById(R.id.btnDone);

		btnDone.setOnClickListener(this);

		// set main area dimensions
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Width and height are both set to the screen width, so the canvas is square; on a
		// 1080-pixel-wide screen it is 1080 by 1080, and the saved PNG gets that size.
		params.width = screenWidth;
		params.height = screenWidth;

		mainLayout.setLayoutParams(params);
		// Tapping an empty part of the canvas clears any sticker selection.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deselectStickers();

			}
		});

		imageGallery = (Gallery) findViewById(R.id.image_gallery);
		imageGallery.setAdapter(new ThemeAdapter(this));
		imageGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view,
					final int position, long id) {

				try {
					frameImage.setImageBitmap(null);
					deselectStickers();
					selectedIndex = position;
					// Position 0 downloads, position 1 opens the camera, and any higher position
					// is a theme; themeBigIds slots 0 and 1 are never decoded here because those
					// positions take the first two branches.
					if (position == 0) {
						if (!busy) {
							busy = true;
							// Clears busy one second later, whether or not the download has
							// finished by then.
							view.postDelayed(new Runnable() {

								@Override
								public void run() {
									busy = false;

								}
							}, 1000);
							downloadFrame();
						}
					} else if (position == 1) {
						Intent cameraIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);

						// The camera is told to write a file named by the current millisecond
						// count in the external storage root.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								(String.valueOf(System.currentTimeMillis()) + ".jpg"));
						// Kept in a field and saved with the instance state because the photo is
						// read back from this Uri in onActivityResult, not from the returned
						// Intent.
						cameraUri = Uri.fromFile(file);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								cameraUri);

						startActivityForResult(cameraIntent, cameraRequestCode);
					} else {
						selectedBitmap = BitmapFactory.decodeResource(
								getResources(), themeBigIds[selectedIndex]);
						mainImageView.setImageBitmap(selectedBitmap);

					}
				} catch (OutOfMemoryError e) {
					// A decode that runs out of memory ends the activity rather than leaving a
					// half-set canvas.
					finish();
				}
			}
		});
		frameGallery = (Gallery) findViewById(R.id.frame_ga);
		frameGallery.setAdapter(new FrameAdapter(this));
		frameGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped frame position indexes bigFrameIds; only the overlay changes, and the
				// background and stickers stay as they are.
				try {

					deselectStickers();
					if (selectedBitmap == null)
						frameImage
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), bigFrameIds[position]));
					else {

						frameImage
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), bigFrameIds[position]));

					}
				} catch (OutOfMemoryError e) {
					finish();
				}
			}

		});

		// set the sticker gallery
		stickerGalleryView = (Gallery) findViewById(R.id.sticker_ga);
		stickerGalleryView.setAdapter(new StickerAdapter(this));
		stickerGalleryView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				try {

					deselectStickers();

					// The full-size sticker comes from stickerIds at the same position as the
					// stickerIconIds thumbnail that was tapped (83 entries each).
					Bitmap b = BitmapFactory.decodeResource(getResources(),
							stickerIds[position]);

					addStickerView(appContext, b);

				} catch (OutOfMemoryError e) {
					finish();
				}

			}
		});

	}

	/**
	 * Clears other selections, measures the real display size, then wraps the bitmap in a
	 * StickerView, adds it on top of mainLayout and gives it the next sequential id.
	 */
	protected void addStickerView(Context context, Bitmap bitmap) {

		deselectStickers();

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		Method mGetRawH = null, mGetRawW = null;

		int realWidth = 0, realHeight = 0;

		try {
			// From API 17 on, getRealMetrics reports the full display size, including system bars.
			if (Build.VERSION.SDK_INT >= 17) {
				// new pleasant way to get real metrics
				display.getRealMetrics(metrics);
				realWidth = metrics.widthPixels;
				realHeight = metrics.heightPixels;

			} else {
				// older versions only expose the raw size through reflection
				mGetRawH = Display.class.getMethod("getRawHeight");
				mGetRawW = Display.class.getMethod("getRawWidth");
				try {
					realWidth = (Integer) mGetRawW.invoke(display);
					realHeight = (Integer) mGetRawH.invoke(display);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// On a display that really measures 1080 by 1920, the view receives 540 and 1920.
		StickerView sticker = new StickerView(context, bitmap, realWidth / 2,
				realHeight, true);

		mainLayout.addView(sticker);
		// Ids run 1000, 1001, 1002 and so on, in the order stickers are added.
		sticker.setId(nextStickerId);
		nextStickerId++;

		// A tap on a sticker runs deselectStickers, which reaches every StickerView in the canvas.
		sticker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deselectStickers();

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnImages:
			deselectStickers();
			frameGalleryLayout.setVisibility(View.GONE);
			imageGalleryLayout.setVisibility(View.VISIBLE);
			stickerGalleryLayout.setVisibility(View.GONE);

			break;
		case R.id.btnText:

			deselectStickers();
			// Only the sticker gallery is hidden here; the image and frame galleries keep their
			// current visibility while TextActivity is open.
			stickerGalleryLayout.setVisibility(View.INVISIBLE);

			Intent intent = new Intent(appContext, TextActivity.class);
			startActivityForResult(intent, textRequestCode);

			break;
		case R.id.btnFrames:
			deselectStickers();
			frameGalleryLayout.setVisibility(View.VISIBLE);
			imageGalleryLayout.setVisibility(View.GONE);
			stickerGalleryLayout.setVisibility(View.GONE);

			break;
		case R.id.btnStickers:
			deselectStickers();
			stickerGalleryLayout.setVisibility(View.VISIBLE);
			imageGalleryLayout.setVisibility(View.GONE);
			frameGalleryLayout.setVisibility(View.GONE);

			break;
		case R.id.btnDone:
			// Puts every sticker into its deselected state before the canvas is captured.
			deselectStickers();
			// save the composed image
			String timestamp = UUID.randomUUID().toString();
			// The name is a random UUID plus ".png", so each save gets a fresh file inside
			// outputDirectory.
			String finalPath = timestamp + ".png";
			saveLayoutAsPng(mainLayout, outputDirectory + finalPath);

			// share

			File file = new File(outputDirectory + finalPath);
			// Asks the media scanner to index the new file; the completion callback does nothing.
			MediaScannerConnection.scanFile(appContext, new String[] { file
					.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {

						}
					});
			// saveLayoutAsPng deletes a file it failed to write, so the file's existence is the only
			// sign that the save worked.
			if (file.exists()) {
				Uri fileUri = Uri.fromFile(file);
				if (fileUri != null)
					shareImage(fileUri);

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Captures the view through its drawing cache and writes it as PNG; the quality argument of
	 * 100 has no effect for lossless PNG. A false return from compress is turned into an
	 * IOException so it takes the same cleanup path as a write error.
	 */
	public Bitmap saveLayoutAsPng(FrameLayout mframeLayout, String filepath) {

		mframeLayout.setDrawingCacheEnabled(true);
		mframeLayout.buildDrawingCache();
		Bitmap bitmap = mframeLayout.getDrawingCache();
		FileOutputStream fileOutStream = null;
		try {
			fileOutStream = new FileOutputStream(filepath);
			if (!bitmap.compress(CompressFormat.PNG, 100, fileOutStream))
				throw new IOException("PNG not written");
			fileOutStream.flush();
			fileOutStream.close();

		} catch (Exception e) {
			// Save bitmap to filepath failed Exception; the stream is closed and the partial file
			// deleted, so the Done handler shares nothing.
			try {
				if (fileOutStream != null)
					fileOutStream.close();
			} catch (IOException e1) {
			}
			new File(filepath).delete();
		} finally {
			// Runs after both success and failure, so the layout does not keep the capture cache.
			mframeLayout.destroyDrawingCache();
		}
		System.gc();
		return bitmap;

	}

	/**
	 * Opens Photoshare with the saved file's Uri as its data and a "NativeAdId" extra.
	 */
	private void shareImage(Uri fileUri) {

		/*
		 * Use Photoshare class
		 */

		Intent intent = new Intent(
				getApplicationContext(), Photoshare.class);
		intent.setData(fileUri);
		intent.putExtra("NativeAdId", "YOUR_NATIVE_AD_PLACEMENT_ID");
		startActivity(intent);

	}

	/**
	 * Visits every child of the canvas and calls deselect only on StickerView instances, so the
	 * background and frame ImageViews are skipped; with no stickers the loop does nothing.
	 */
	public void deselectStickers() {

		for (int i = 0; i < mainLayout.getChildCount(); i++) {
			if (mainLayout.getChildAt(i) instanceof StickerView) {
				((StickerView) mainLayout.getChildAt(i)).deselect();

			}
		}

	}

	/**
	 * Rebuilds the downloader from the restored request code and file path so a result that
	 * arrives after recreation can still be handled.
	 */
	private void initDownloader() {

		downloader = new ImageDownloader(this, downloadRequestCode, true);
		downloader.setListener(this);
		downloader.setFilePath(downloadedPath);

	}

	/**
	 * The dialog cannot be cancelled or dismissed by an outside touch; onResult, onError or a
	 * failed handleResult dismisses it.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(appContext);
		progressDialog.setTitle("Downloading file");
		progressDialog.setMessage("please wait.");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Starts the downloader with code 291, then records its file path so that value survives
	 * recreation; if getFilePath throws, the error is printed and the old path is kept.
	 */
	private void downloadFrame() {
		downloadRequestCode = 291;
		downloader = new ImageDownloader(this, downloadRequestCode, true);
		downloader.setListener(this);
		downloader.start();

		try {
			downloadedPath = downloader.getFilePath();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		}

		catch (Exception e) {
			// A general catch after the IllegalArgumentException catch takes any other exception
			// that getFilePath throws.
			e.printStackTrace();

		}

	}

	int sdkVersion;
	private LinearLayout btnDone;
	Uri cameraUri = null;
	private String imagePath;

	Gallery frameGallery;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; cancelled or failed results fall through with no
		// change to the canvas.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// Matches the literal 291 that downloadFrame assigns.
			if (requestCode == 291) {
				try {

					if (downloader == null)
						initDownloader();
					showProgressDialog();
					// The download result then arrives through onResult or onError, which close
					// the progress dialog.
					downloader.handleResult(requestCode, data);
				} catch (Exception e) {
					Toast.makeText(this,
							"image path not found.." + e.toString(),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					dismissProgressDialog();
					return;
				}
			}
			if (requestCode == textRequestCode)
				applyTextResult(data);

			if (requestCode == cameraRequestCode) {

				switch (resultCode) {

				case Activity.RESULT_OK:

					if (cameraUri != null) {
						// Path of the file the camera wrote to, taken from the Uri that was set
						// before launch.
						imagePath = cameraUri.getPath();
						// handle the image Uri
						handleSelectedImage(imagePath);
					}

					break;
				}

			}
			if (resultCode == RESULT_OK && requestCode == cropRequestCode) {

				try {
					String path = data.getStringExtra("imagePath");
					// decodeFile returns null for a file it cannot decode, and the image view is
					// then cleared.
					selectedBitmap = BitmapFactory.decodeFile(path);
					mainImageView.setVisibility(View.VISIBLE);

					mainImageView.setImageBitmap(selectedBitmap);
				} catch (Exception e) {
					Toast.makeText(appContext, "could not load  image file.",
							Toast.LENGTH_SHORT).show();
				}

			}

		}
	}

	void applyTextResult(Intent data) {

		// Without data, these defaults are used: null text, size 30 and color 0, which
		// renderTextBitmap turns into white.
		String text = null;
		Typeface font = null;
		float size = 30;
		int color = 0;
		if (data != null) {
			text = data.getExtras().getString("text");
			// A missing "typeface" extra uses Typeface.DEFAULT; otherwise the string is loaded as
			// an asset path.
			font = data.getExtras().getString("typeface") == null ? Typeface.DEFAULT
					: Typeface.createFromAsset(getAssets(), data.getExtras()
							.getString("typeface"));
			// getFloat returns 0 when "textsize" is absent, which replaces the default of 30.
			size = data.getExtras().getFloat("textsize");
			color = data.getExtras().getInt("textcolor");
			// A returned color of 0 (absent or fully transparent) becomes black; for example, a
			// result with no "textcolor" extra gives black text.
			if (color == 0)
				color = Color.BLACK;
		}

		addStickerView(appContext, renderTextBitmap(text, size, color, font));

	}

	public Bitmap renderTextBitmap(String text, float textSize, int color,
			Typeface font) {
		// create the textview and bind

		TextView textView = new TextView(this);

		// Sizes a TextView to the square canvas, lays it out at 0,0 to screenWidth, draws it and
		// returns the view's drawing cache; color 0 gives white text.
		textView.setTextColor(Color.WHITE);
		textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				screenWidth));
		textView.setText(text);
		textView.setTypeface(font);
		// The size is read in scaled pixels, so the same value renders larger on denser screens.
		textView.setTextSize(textSize);
		textView.setTextColor(color == 0 ? Color.WHITE : color);

		Bitmap returnedBitmap = Bitmap.createBitmap(screenWidth, screenWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		textView.layout(0, 0, screenWidth, screenWidth);

		textView.draw(canvas);
		textView.setDrawingCacheEnabled(true);

		return textView.getDrawingCache();

	}

	@Override
	public void onResult(DownloadResult downloaded) {
		// A downloaded image follows the same path as a camera photo, through handleSelectedImage
		// to the cropper.
		dismissProgressDialog();

		imagePath = downloaded.getPath();
		handleSelectedImage(imagePath);
	}

	@Override
	public void onError(final String downloadedPath) {
		// The toast is posted through runOnUiThread.
		dismissProgressDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(appContext, "image path not found..",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDownloadError(DownloadError error) {

	}

	private void dismissProgressDialog() {
		try {
			// Any exception is ignored, including when no dialog was ever created and
			// progressDialog is still null.
			progressDialog.dismiss();
		} catch (Exception e) {

		}
	}

	// checks whether the path points to a GIF file
	public boolean isGifPath(String path) {

		// The match is case-sensitive except for these two forms, so "a.gif" and "a.GIF" return
		// true while "a.Gif" returns false.
		return (path.endsWith(".GIF") || path.endsWith(".gif"));

	}

	// opens the cropper for a decodable, non-GIF image path
	private void handleSelectedImage(final String path) {

		// Null and GIF paths show the same toast, a decodable path opens ImageCropper, and any
		// other path does nothing.
		if (path == null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(appContext, "image path not found..",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			if (isGifPath(path)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(appContext, "image path not found..",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (isDecodableImage(path)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try {
								Intent intent = new Intent(appContext,
										ImageCropper.class);
								intent.putExtra("imagePath", path);
								// The cropper's answer comes back under cropRequestCode and
								// becomes selectedBitmap.
								startActivityForResult(intent, cropRequestCode);
							} catch (Exception e) {
								Toast.makeText(FirstActivity.this,
										"image path not found..",
										Toast.LENGTH_SHORT).show();
							}

						}
					});

				}
			}
		}

	}

	private boolean isDecodableImage(String path) {
		boolean decodable;
		// Reads only the image header, so no pixel memory is allocated for this check.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		try {
			// If the file cannot be opened, the IOException is printed and the options keep their
			// zero sizes, which gives false below.
			FileInputStream inStream = new FileInputStream(path);
			BitmapFactory.decodeStream(inStream, null, o);
			inStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Only a result where both width and height are 0 counts as not decodable.
		if (o.outWidth == 0 && o.outHeight == 0) {
			decodable = false;
		} else
			decodable = true;
		return decodable;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera target file, and the downloader's request code and copy path, across
		// recreation so the camera and picker results can still be found in onActivityResult.
		outState.putParcelable("file_uri", cameraUri);
		// The same three keys are read back in onRestoreInstanceState.
		outState.putInt("download_request_code", downloadRequestCode);
		outState.putString("downloaded_path", downloadedPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the values before super so they are set again before onActivityResult delivers
		// the pending result.
		cameraUri = savedInstanceState.getParcelable("file_uri");
		downloadRequestCode = savedInstanceState.getInt("download_request_code");
		downloadedPath = savedInstanceState.getString("downloaded_path");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Ends with a slash because file names are appended to it directly.
	 */
	private String outputDirectory = Environment.getExternalStorageDirectory()
			+ "/TextOnPictures/";

	// Themes for gallery
	Integer[] themeBigIds = { R.mipmap.ic_launcher, R.mipmap.ic_launcher,
			R.drawable.theam_big1, R.drawable.theam_big2,
			R.drawable.theam_big3, R.drawable.theam_big4,
			R.drawable.theam_big5, R.drawable.theam_big6,
			R.drawable.theam_big7, R.drawable.theam_big8,
			R.drawable.theam_big9, R.drawable.theam_big10,
			R.drawable.theam_big11, R.drawable.theam_big12,
			R.drawable.theam_big13, R.drawable.theam_big14,
			R.drawable.theam_big15, R.drawable.theam_big16,
			R.drawable.theam_big17 };

	/**
	 * 19 entries, aligned with themeBigIds; positions 0 and 1 are the download and camera tiles,
	 * and positions 2 and up are themes.
	 */
	Integer[] themeThumbIds = { R.drawable.image, R.drawable.camera,
			R.drawable.themes1, R.drawable.themes2, R.drawable.themes3,
			R.drawable.themes4, R.drawable.themes5, R.drawable.themes6,
			R.drawable.themes7, R.drawable.themes8, R.drawable.themes9,
			R.drawable.themes10, R.drawable.themes11, R.drawable.themes12,
			R.drawable.themes13, R.drawable.themes14, R.drawable.themes15,
			R.drawable.themes16, R.drawable.themes17 };

	// Sticker gallery
	Integer[] stickerIds = { R.drawable.stck1, R.drawable.stck2, R.drawable.stck3,
			R.drawable.stck4, R.drawable.stck5, R.drawable.stck6, R.drawable.stck7,
			R.drawable.stck8, R.drawable.stck9, R.drawable.stck10,
			R.drawable.stck11, R.drawable.stck12, R.drawable.stck13, R.drawable.stck14,
			R.drawable.stck15, R.drawable.stck16, R.drawable.stck17,
			R.drawable.stck18, R.drawable.stck19, R.drawable.stck20,
			R.drawable.stck21, R.drawable.stck22, R.drawable.stck23,
			R.drawable.stck24, R.drawable.stck25, R.drawable.stck26,
			R.drawable.stck27, R.drawable.stck28, R.drawable.stck29,
			R.drawable.stck30, R.drawable.stck31, R.drawable.stck32,
			R.drawable.stck33, R.drawable.stck34, R.drawable.stck35,
			R.drawable.stck36, R.drawable.stck37, R.drawable.stck38,
			R.drawable.stck39, R.drawable.stck40, R.drawable.stck41,
			R.drawable.stck42, R.drawable.stck43, R.drawable.stck44,
			R.drawable.stck45, R.drawable.stck46, R.drawable.stck47,
			R.drawable.stck48, R.drawable.stck49, R.drawable.stck50,
			R.drawable.stck51, R.drawable.stck52, R.drawable.stck53,
			R.drawable.stck54, R.drawable.stck55, R.drawable.stck56,
			R.drawable.stck57, R.drawable.stck58, R.drawable.stck59,
			R.drawable.stck60, R.drawable.stck61, R.drawable.stck62,
			R.drawable.stck63, R.drawable.stck64, R.drawable.stck65,
			R.drawable.stck66, R.drawable.stck67, R.drawable.stck68,
			R.drawable.stck69, R.drawable.stck70, R.drawable.stck71,
			R.drawable.stck72, R.drawable.stck73, R.drawable.stck74,
			R.drawable.stck75, R.drawable.stck76, R.drawable.stck77,
			R.drawable.stck78, R.drawable.stck79, R.drawable.stck80,
			R.drawable.stck81, R.drawable.stck82, R.drawable.stck83

	};

	ImageView[] stickerViews = new ImageView[26];

	/**
	 * Serves sticker thumbnails and creates a new ImageView on every call instead of reusing
	 * convertView; position and id are both the index.
	 */
	class StickerAdapter extends BaseAdapter {

		Context context;

		public StickerAdapter(FirstActivity mFrameActivity) {
			context = mFrameActivity;
		}

		@Override
		public int getCount() {
			return stickerIconIds.length;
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
			ImageView imgView = new ImageView(context);

			imgView.setImageResource(stickerIconIds[position]);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imgView;
		}
	}

	/**
	 * 83 thumbnails in the same order as stickerIds, so a tapped position maps straight to its
	 * full-size sticker.
	 */
	Integer[] stickerIconIds = { R.drawable.sticker_low1, R.drawable.sticker_low2,
			R.drawable.sticker_low3, R.drawable.sticker_low4, R.drawable.sticker_low5,
			R.drawable.sticker_low6, R.drawable.sticker_low7, R.drawable.sticker_low8,
			R.drawable.sticker_low9, R.drawable.sticker_low10,
			R.drawable.sticker_low11, R.drawable.sticker_low12, R.drawable.sticker_low13,
			R.drawable.sticker_low14, R.drawable.sticker_low15,
			R.drawable.sticker_low16, R.drawable.sticker_low17, R.drawable.sticker_low18,
			R.drawable.sticker_low19, R.drawable.sticker_low20,
			R.drawable.sticker_low21, R.drawable.sticker_low22, R.drawable.sticker_low23,
			R.drawable.sticker_low24, R.drawable.sticker_low25,
			R.drawable.sticker_low26, R.drawable.sticker_low27, R.drawable.sticker_low28,
			R.drawable.sticker_low29, R.drawable.sticker_low30,
			R.drawable.sticker_low31, R.drawable.sticker_low32, R.drawable.sticker_low33,
			R.drawable.sticker_low34, R.drawable.sticker_low35,
			R.drawable.sticker_low36, R.drawable.sticker_low37, R.drawable.sticker_low38,
			R.drawable.sticker_low39, R.drawable.sticker_low40,
			R.drawable.sticker_low41, R.drawable.sticker_low42, R.drawable.sticker_low43,
			R.drawable.sticker_low44, R.drawable.sticker_low45,
			R.drawable.sticker_low46, R.drawable.sticker_low47, R.drawable.sticker_low48,
			R.drawable.sticker_low49, R.drawable.sticker_low50,
			R.drawable.sticker_low51, R.drawable.sticker_low52, R.drawable.sticker_low53,
			R.drawable.sticker_low54, R.drawable.sticker_low55,
			R.drawable.sticker_low56, R.drawable.sticker_low57, R.drawable.sticker_low58,
			R.drawable.sticker_low59, R.drawable.sticker_low60,
			R.drawable.sticker_low61, R.drawable.sticker_low62, R.drawable.sticker_low63,
			R.drawable.sticker_low64, R.drawable.sticker_low65,
			R.drawable.sticker_low66, R.drawable.sticker_low67, R.drawable.sticker_low68,
			R.drawable.sticker_low69, R.drawable.sticker_low70,
			R.drawable.sticker_low71, R.drawable.sticker_low72, R.drawable.sticker_low73,
			R.drawable.sticker_low74, R.drawable.sticker_low75,
			R.drawable.sticker_low76, R.drawable.sticker_low77, R.drawable.sticker_low78,
			R.drawable.sticker_low79, R.drawable.sticker_low80,
			R.drawable.sticker_low81, R.drawable.sticker_low82, R.drawable.sticker_low83,

	};

	/**
	 * Shows frame thumbnails from frameIds; the click handler maps each position to bigFrameIds.
	 */
	class FrameAdapter extends BaseAdapter {

		Context context;

		public FrameAdapter(FirstActivity mFrameActivity) {
			context = mFrameActivity;
		}

		@Override
		public int getCount() {
			return frameIds.length;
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
			ImageView imgView = new ImageView(context);

			imgView.setImageResource(frameIds[position]);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imgView;
		}
	}

	/**
	 * Shows the frameIds-free theme tiles from themeThumbIds, including the download and camera
	 * tiles at positions 0 and 1.
	 */
	class ThemeAdapter extends BaseAdapter {

		Context context;

		public ThemeAdapter(FirstActivity mFrameActivity) {
			context = mFrameActivity;
		}

		@Override
		public int getCount() {
			return themeThumbIds.length;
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
			ImageView imgView = new ImageView(context);

			imgView.setImageResource(themeThumbIds[position]);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imgView;
		}
	}

	/**
	 * Like goBack: a loaded interstitial is shown first and the activity finishes when it closes;
	 * otherwise finish and the default back handling both run.
	 */
	@Override
	public void onBackPressed() {
	      if(interstitialAd.isLoaded())
	      {
	        interstitialAd.setAdClosedCallback(new AdClosedCallback(){
	          @Override
	          public void onAdClosed() {
	            super.onAdClosed();
	            initInterstitial();
	            finish();
	          }
	        });
	        interstitialAd.show();
	      }
	      else
	      {
	        finish();
	        super.onBackPressed();
	      }
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

}
