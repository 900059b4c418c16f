package com.milezo.photoeditor.stickers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.milezo.photoeditor.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Serves as its own click listener for every category button and the apply button, and as the
 * grid's item listener; onClick tells the buttons apart by comparing the view reference with each
 * field.
 */
public class StickerGridActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The picked sticker leaves through this static field rather than the result Intent; each
	 * successful pick overwrites it, and being static it outlives the activity after finish.
	 */
	public static Bitmap pickedBitmap;

	ImageView backButton;

	Button maskButton, capsButton, punjabiTurbansButton, hairbandButton,
			lipsButton, beardButton, earringsButton, earsButton,
			eyelashesButton, eyesButton, eyewearsButton, noseButton, horrorButton,
			tieButton, headButton, hairButton, mouthButton, tattoosButton, applyButton;

	GridView gridView;

	StickerAdapter stickerAdapter;

	String[] assetStickerPaths;

	/**
	 * Backing list of the grid, shared by the adapter, onItemClick and every category branch;
	 * asset items come first, then stored files.
	 */
	ArrayList<StickerItem> currentStickers = new ArrayList<StickerItem>();

	ArrayList<StickerItem> stickerCategory1 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory2 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory3 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory4 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory5 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory6 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory7 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory8 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory9 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory10 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory11 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory12 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory13 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory14 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory15 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory16 = new ArrayList<StickerItem>();
	ArrayList<StickerItem> stickerCategory17 = new ArrayList<StickerItem>();

	/**
	 * Top-level folder names under the stickers asset folder, in the order AssetManager.list
	 * returns them; buttons choose a folder by a fixed index from 0 to 17, so the button-to-folder
	 * mapping rests on that order and on at least 18 folders being present.
	 */
	String[] assetStickerFolders;
	/**
	 * Value of the launching Intent's folderName extra; it names the stored-files directory for
	 * the first view and for the caps branch.
	 */
	String folderName;

	/**
	 * Two display option sets: one for items whose available flag is set, one for the rest;
	 * getView picks between them per cell.
	 */
	DisplayImageOptions assetImageOptions, fileImageOptions;

	public ImageLoader imageLoader;

	/**
	 * Index of the last tapped cell, set in onItemClick before the adapter is notified.
	 */
	int selectedPosition = 0;

	DisplayMetrics displayMetrics;
	int screenWidth, screenHeight;

	Typeface typeface;
	TextView titleText;

	RelativeLayout bannerAdLayout;

	/**
	 * Order matters: the asset folder list and the stored-files directory must be read before the
	 * first category is built, and initImageOptions must run before the adapter is attached,
	 * because getView calls imageLoader with both option sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the display on while this screen is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_sticker_grid);
		
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// Loads the title font from the asset path kept in the app's font configuration.
		typeface = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), com.milezo.photoeditor.AppConfig.FontConfig.fontPath);

		try {
			// Lists the category folders once; an IOException is swallowed here and leaves
			// assetStickerFolders unassigned.
			assetStickerFolders = getAssets().list("stickers");
		} catch (IOException e) {
		}

		folderName = getIntent().getStringExtra("folderName");

		backButton = (ImageView) findViewById(R.id.btnBack);

		capsButton = (Button) findViewById(R.id.btn_caps);
		beardButton = (Button) findViewById(R.id.btn_d_beard);
		earringsButton = (Button) findViewById(R.id.btn_earings);
		earsButton = (Button) findViewById(R.id.btn_ears);
		eyelashesButton = (Button) findViewById(R.id.btn_eyelashes);
		eyesButton = (Button) findViewById(R.id.btn_eyes);
		eyewearsButton = (Button) findViewById(R.id.btn_eyewears);
		hairButton = (Button) findViewById(R.id.btn_hair);
		hairbandButton = (Button) findViewById(R.id.btn_hairband);
		headButton = (Button) findViewById(R.id.btn_head);
		horrorButton = (Button) findViewById(R.id.btn_horror);
		lipsButton = (Button) findViewById(R.id.btn_lips);
		maskButton = (Button) findViewById(R.id.btn_mask);
		mouthButton = (Button) findViewById(R.id.btn_mouth);
		punjabiTurbansButton = (Button) findViewById(R.id.btn_punjabi_turbuns);
		noseButton = (Button) findViewById(R.id.btn_noses);
		tattoosButton = (Button) findViewById(R.id.btn_tattoos);
		tieButton = (Button) findViewById(R.id.btn_tie);

		titleText = (TextView) findViewById(R.id.textViewTitle);
		titleText.setTypeface(typeface);
		
		capsButton.setOnClickListener(this);
		beardButton.setOnClickListener(this);
		earringsButton.setOnClickListener(this);
		earsButton.setOnClickListener(this);
		eyelashesButton.setOnClickListener(this);
		eyesButton.setOnClickListener(this);
		eyewearsButton.setOnClickListener(this);
		hairButton.setOnClickListener(this);
		hairbandButton.setOnClickListener(this);
		headButton.setOnClickListener(this);
		horrorButton.setOnClickListener(this);
		lipsButton.setOnClickListener(this);
		maskButton.setOnClickListener(this);
		mouthButton.setOnClickListener(this);
		punjabiTurbansButton.setOnClickListener(this);
		noseButton.setOnClickListener(this);
		tattoosButton.setOnClickListener(this);
		tieButton.setOnClickListener(this);
		
		applyButton = (Button) findViewById(R.id.btnApply);
		applyButton.setOnClickListener(this);
		backButton.setOnClickListener(new BackClickListener());

		// First category shown: assets from folder index 0, then stored files from the directory
		// named by the folderName extra.
		currentStickers.clear();
		assetStickerPaths = listAssetPaths("stickers/"
				+ assetStickerFolders[0]);

		for (String path : assetStickerPaths) {
			StickerItem sticker = new StickerItem("assets://" + path);
			currentStickers.add(sticker);
		}

		// getFilesDir is app-private internal storage; the directory is created on first use so
		// that listFiles reads an existing, possibly empty, directory.
		File filePath = new File(getFilesDir() + "/Stickers/" + folderName);

		if (!filePath.exists()) {
			filePath.mkdirs();
		}

		File files[] = filePath.listFiles();

		// Stored files follow the order listFiles returns, which the File API does not define.
		for (File file : files) {
			StickerItem sticker = new StickerItem(
					"file://" + file.getAbsolutePath());
			currentStickers.add(sticker);
		}

		// Configures the shared loader and fills both option fields before getView can use them.
		initImageOptions();
		imageLoader = ImageLoader.getInstance();

		gridView = (GridView) findViewById(R.id.gridView1);

		// The adapter reads currentStickers directly, so it sees the list just built.
		stickerAdapter = new StickerAdapter(StickerGridActivity.this);

		gridView.setAdapter(stickerAdapter);
		// Taps go to onItemClick below.
		gridView.setOnItemClickListener(this);

		bannerAdLayout = (RelativeLayout) findViewById(R.id.adViewBanner);

	}

	@Override
	public void onPause() {
		
		super.onPause();
		
	}

	/**
	 * Ends the activity directly without setting a result, so the caller receives RESULT_CANCELED,
	 * the Activity default.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Lists entries directly under an assets folder and prefixes each with that folder:
	 * "stickers/a" holding x.png and y.png yields ["stickers/a/x.png", "stickers/a/y.png"], and an
	 * empty folder yields an empty array. The array returned by AssetManager is rewritten in place
	 * and returned.
	 */
	private String[] listAssetPaths(String path) {
		String[] list;

		try {
			list = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		}

		for (int i = 0; i < list.length; ++i) {
			list[i] = path + "/" + list[i];
		}
		return list;
	}

	/**
	 * Builds the two display option sets and passes a configuration to the ImageLoader singleton's
	 * init, with fileImageOptions as its default and a WeakMemoryCache; onCreate and every
	 * category branch call it.
	 */
	private void initImageOptions() {

		DisplayImageOptions.Builder assetOptionsBuilder = new DisplayImageOptions.Builder();
		// Both sets cache loaded images on disk.
		assetOptionsBuilder.cacheOnDisk(true);
		// Asset stickers decode with no downscaling, while stored files use EXACTLY and are scaled
		// down toward the cell's size.
		assetOptionsBuilder.imageScaleType(ImageScaleType.NONE);
		// A resource id of 0 sets no loading placeholder for asset stickers.
		assetOptionsBuilder.showImageOnLoading(0);
		// ARGB_4444 uses 2 bytes per pixel instead of 4 for ARGB_8888 while keeping alpha: a 340
		// by 340 thumbnail takes 231,200 bytes instead of 462,400.
		assetImageOptions = assetOptionsBuilder
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		DisplayImageOptions.Builder fileOptionsBuilder = new DisplayImageOptions.Builder();
		fileOptionsBuilder.cacheOnDisk(true);
		fileOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		fileImageOptions = fileOptionsBuilder
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		// This local shadows the imageLoader field; the caller assigns the field from getInstance
		// after this method returns.
		ImageLoader imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
		configBuilder.defaultDisplayImageOptions(fileImageOptions);
		// WeakMemoryCache holds cached bitmaps through weak references, so the garbage collector
		// may drop them under memory pressure.
		imageLoader.init(configBuilder.memoryCache(new WeakMemoryCache()).build());
	}

	/**
	 * Resolves a tap: position indexes currentStickers. When the item's available flag is set, its
	 * image is decoded into pickedBitmap, RESULT_OK is returned with a checking=true extra, and
	 * the activity finishes. Otherwise only the selection index changes and the grid redraws.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		StickerItem sticker = currentStickers.get(position);

		new File(sticker.path).getName();

		selectedPosition = position;
		// Redraws the grid; getView runs again for every visible cell.
		stickerAdapter.notifyDataSetChanged();

		if (sticker.available) {

			InputStream isstr = null;
			try {
				// Asset items fill the first assetStickerPaths.length positions, so the same index
				// opens the asset. With 12 assets and 3 stored files, position 13 is past the
				// array's end, the ArrayIndexOutOfBoundsException is caught below, and decodeFile
				// reads the stored file instead.
				isstr = getAssets().open(assetStickerPaths[position]);
				// BitmapFactory decodes at full resolution here, independent of the thumbnail
				// scaling used in the grid.
				pickedBitmap = BitmapFactory.decodeStream(isstr);
				isstr.close();

			} catch (Exception e) {
				// Not an asset sticker: load it from the stored file instead
				pickedBitmap = BitmapFactory.decodeFile(sticker.path.replace(
						"file://", ""));
			}

			// The Intent carries only the flag; the bitmap itself travels through pickedBitmap.
			Intent intent = new Intent();
			intent.putExtra("checking", true);
			setResult(RESULT_OK, intent);

			finish();

		}

	}

	/**
	 * Routes the back icon through onBackPressed, so the icon and the system back key both end the
	 * activity the same way.
	 */
	final class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			onBackPressed();

		}
	}

	/**
	 * Adapts currentStickers to the grid, reading the outer list live, so refilling the list and
	 * notifying is enough to refresh; each cell is a square thumbSize pixels wide.
	 */
	final class StickerAdapter extends BaseAdapter {
		public Activity activity;
		private LayoutInflater inflater = null;
		int thumbSize;

		public StickerAdapter(Activity context) {
			this.activity = context;
			inflater = LayoutInflater.from(activity);
			inflater = activity.getLayoutInflater();
			DisplayMetrics metrics = activity.getResources()
					.getDisplayMetrics();
			// Allots a third of the screen width per column minus a 20 pixel margin: on a 1080
			// pixel wide display, 1080 / 3 - 20 = 340 pixels.
			thumbSize = (metrics.widthPixels / 3) - 20;
		}

		public final int getCount() {
			// Count follows the live list, so it changes as soon as a category branch clears or
			// refills currentStickers.
			return currentStickers.size();
		}

		public final Object getItem(int position) {
			return currentStickers.get(position);
		}

		public final long getItemId(int position) {
			// The position doubles as the item id; ids are not stable across category changes.
			return position;
		}

		/**
		 * Reuses recycled cells through a ViewHolder kept in the view's tag, and starts an
		 * asynchronous image load for the cell's path on every call.
		 */
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			if (convertView == null) {

				holder = new ViewHolder();

				// Inflating with a null parent ignores the layout's root parameters, so the square
				// GridView.LayoutParams set next fix the cell size.
				vi = inflater.inflate(R.layout.sub_sticker_img_raw, null);

				vi.setLayoutParams(new GridView.LayoutParams(thumbSize,
						thumbSize));
				holder.imageView = (ImageView) vi
						.findViewById(R.id.ivpip_tiny);
				// CENTER_INSIDE fits the whole sticker in the cell without cropping and without
				// enlarging it.
				holder.imageView
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

				// Stores the holder so a recycled cell skips findViewById.
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			StickerItem item = currentStickers.get(position);

			// The available flag selects the option set: asset options without scaling or
			// placeholder, or file options with EXACTLY scaling.
			if (item.available) {
				imageLoader.displayImage(item.path, holder.imageView,
						assetImageOptions);
			} else {
				imageLoader.displayImage(item.path, holder.imageView,
						fileImageOptions);
			}

			return vi;
		}

		/**
		 * Holds the one ImageView of a cell between recycles.
		 */
		public final class ViewHolder {
			ImageView imageView;

		}
	}

	/**
	 * Each category button rebuilds the grid from one asset folder index: caps 0, beard 1,
	 * earrings 2, ears 3, eyelashes 4, eyes 5, eyewears 6, hair 7, hairband 8, head 9, horror 10,
	 * lips 11, mask 12, mouth 13, punjabiTurbans 14, nose 15, tattoos 16, tie 17. Every branch
	 * clears currentStickers, lists the assets, appends stored files, runs initImageOptions and
	 * attaches a new adapter. Apply returns RESULT_OK with no extras.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {

		// Caps matches the first category from onCreate, including reading stored files from the
		// directory named by the folderName extra.
		if (view == capsButton) {

			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[0]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			// Same stored-files directory as in onCreate, so returning to caps shows exactly the
			// starting list.
			File filePath = new File(getFilesDir() + "/Stickers/" + folderName);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			
			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			// A new adapter instance recomputes thumbSize from the current display metrics.
			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == beardButton) {

			// From here on, each branch reads stored files from a directory named after its own
			// asset folder: index 1 named X gives getFilesDir()/Stickers/X.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[1]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			// Created on demand so that listFiles reads an existing directory.
			File filePath = new File(getFilesDir() + "/Stickers/" + assetStickerFolders[1]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == earringsButton) {

			// Index 2 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[2]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[2]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == earsButton) {

			// Index 3 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[3]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[3]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == eyelashesButton) {

			// Index 4 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[4]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[4]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == eyesButton) {

			// Index 5 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[5]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[5]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == eyewearsButton) {

			// Index 6 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[6]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[6]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == hairButton) {

			// Index 7 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[7]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[7]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == hairbandButton) {

			// Index 8 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[8]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[8]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == headButton) {

			// Index 9 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[9]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[9]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == horrorButton) {

			// Index 10 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[10]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[10]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == lipsButton) {

			// Index 11 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[11]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[11]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == maskButton) {

			// Index 12 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[12]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[12]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == mouthButton) {

			// Index 13 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[13]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[13]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == punjabiTurbansButton) {

			// Index 14 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[14]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[14]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == noseButton) {

			// Index 15 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[15]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[15]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}


			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == tattoosButton) {

			// Index 16 of the folder listing.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[16]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[16]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == tieButton) {

			// Index 17, the highest index any button uses, so the stickers asset folder must list
			// at least 18 folders.
			currentStickers.clear();
			assetStickerPaths = listAssetPaths("stickers/"
					+ assetStickerFolders[17]);

			for (String path : assetStickerPaths) {
				StickerItem sticker = new StickerItem("assets://" + path);
				currentStickers.add(sticker);
			}

			File filePath = new File(getFilesDir() + "/Stickers/"
					+ assetStickerFolders[17]);

			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			File files[] = filePath.listFiles();

			for (File file : files) {
				StickerItem sticker = new StickerItem("file://"
						+ file.getAbsolutePath());
				currentStickers.add(sticker);
			}

			initImageOptions();
			imageLoader = ImageLoader.getInstance();

			gridView = (GridView) findViewById(R.id.gridView1);

			// As in each branch, the new adapter reads the refilled currentStickers list.
			stickerAdapter = new StickerAdapter(StickerGridActivity.this);
			gridView.setAdapter(stickerAdapter);
			stickerAdapter.notifyDataSetChanged();

		} else if (view == applyButton) {

			// Returns OK without the checking extra and without touching pickedBitmap, so any
			// bitmap picked earlier in the process stays in that field.
			setResult(RESULT_OK);
			finish();
		} 


	}

}
