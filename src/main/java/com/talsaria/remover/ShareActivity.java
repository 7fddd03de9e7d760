/*
 * Shows a finished image read from the file named by the "path" extra, and lets the user share it,
 * open store pages, rate the app and remove the watermark. The watermark can be removed by a
 * purchase or by watching a rewarded video. Either route ends in saveImageWithProgress, which
 * rebuilds the image from static bitmaps held by other activities, overwrites the file at path,
 * then reloads the preview. Ads are set up only while the default preference "isAdsDisabled" is
 * false, and most later ad calls check that flag again. The worker threads pass their result to
 * the UI through the isSaved field and a progress dialog's dismiss listener. The receiver for the
 * "Remove_Watermark" broadcast is registered in onCreate and unregistered in onDestroy.
 */
package com.talsaria.remover;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quareto.adslibrary.Ads_init;
import com.quareto.adslibrary.MoreAppAd;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.talsaria.remover.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Serves both as the rewarded-video listener and as the click listener for the feedback and rating
 * views registered in onCreate.
 */
public class ShareActivity extends Activity implements RewardedVideoAdListener, View.OnClickListener {

	SubsamplingScaleImageView image;
	String path;
	RelativeLayout tbg;
	/**
	 * Decoded preview of the file at path, or null if decoding failed; it also fills the premium
	 * dialog, sets the reload width after a save, and is recycled in onDestroy.
	 */
	Bitmap imageBit = null;
	RelativeLayout main_rel;
	/**
	 * Set from the "showTbg" extra; when true the watermark row is hidden and a tiled drawable is
	 * drawn behind the image.
	 */
	private boolean isPNG = false;
	/**
	 * Chooses which static bitmap saveWithoutWatermark starts from.
	 */
	private boolean fromAddBackground = false;
	ImageButton home, share, more, removewatermark;
	/**
	 * Written by the save worker thread and read in the dialog's dismiss listener; cleared before
	 * each save so an earlier success is not reused.
	 */
	private boolean isSaved = false;
	Typeface ttf;
	TextView headertext;
	TextView rwmtxt, sharetxt, ratetxt, moretxt;
	boolean showWatermarkDialogOnResume = false;

	AdView mAdView;
	/**
	 * Both fields come from the same default preferences, so "isAdsDisabled", "dont", "price" and
	 * "description" are all read from one store.
	 */
	SharedPreferences pref, remove_ad_pref;
	private RewardedVideoAd mRewardedVideoAd;
	InterstitialAd mInterstitialAd;
	/**
	 * prefs and editor use the separate "MY_PREFS_NAME" file, which holds only the "feedBack" flag
	 * here.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	LinearLayout lay_helpFeedback,lay_instructions;
	/**
	 * Index 0 is bad, 1 is good and 2 is excellent in all three arrays, and onClick relies on that
	 * order.
	 */
	View[] ImageArr = new View[3];
	RelativeLayout LayArr[] = new RelativeLayout[3];
	TextView[] TextArr = new TextView[3];
	/**
	 * One request code is shared by the email and store intents, so returning from either one
	 * hides the feedback panel.
	 */
	private static final int OPEN_HELP_ACITIVITY = 2299;

	MoreAppAd moreAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);

		mAdView = findViewById(R.id.adView);
		remove_ad_pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// When ads are disabled, mInterstitialAd and mRewardedVideoAd stay null, so every later
		// use of them must sit behind the same flag check.
		if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			requestNewInterstitial();

			mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
			mRewardedVideoAd.setRewardedVideoAdListener(this);

			loadRewardedVideoAd();

			// The banner request is still made, but the banner is hidden when no network is
			// connected.
			if (!isNetworkAvailable()) {

				mAdView.setVisibility(View.GONE);

			}
		}

		moreAppAd = findViewById(R.id.moreAppAd);

		// Loads from the library's cached list if it is ready, or otherwise asks for it by package
		// name.
		if (Ads_init.isMoreAppsLoaded()) {

			moreAppAd.load(getResources().getString(R.string.dev_name));
		} else {
			moreAppAd.requestandload(getPackageName(),
					getResources().getString(R.string.dev_name));
		}
		MoreAppAd.otherapps
				.setBackgroundResource(R.drawable.header_shadow_background);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		myBilling = new MyBilling(this);
		myBilling.onCreate();
		// Pairs with unregisterReceiver in onDestroy; a purchase elsewhere sends this broadcast to
		// trigger the save.
		registerReceiver(removewatermark_update, new IntentFilter(
				"Remove_Watermark"));

		image = findViewById(R.id.image);
		tbg = findViewById(R.id.tbg);
		home = findViewById(R.id.btn_home);
		share = findViewById(R.id.btn_share);
		more = findViewById(R.id.btn_more);
		removewatermark = findViewById(R.id.removewatermark);

		headertext = findViewById(R.id.txt_toolbar);
		rwmtxt = findViewById(R.id.rwmtxt);
		sharetxt = findViewById(R.id.sharetxt);
		ratetxt = findViewById(R.id.ratetxt);
		moretxt = findViewById(R.id.moretxt);

		ttf = Typeface.createFromAsset(getAssets(),
				"cinzel-decorative-bold.ttf");

		headertext.setTypeface(ttf);
		rwmtxt.setTypeface(ttf);
		sharetxt.setTypeface(ttf);
		ratetxt.setTypeface(ttf);
		moretxt.setTypeface(ttf);
		MoreAppAd.otherapps.setTypeface(ttf);
		moreAppAd.settypeface(ttf, 0);

		moreAppAd.settextcolor(0xFF263238);

		findViewById(R.id.lay_good).setOnClickListener(this);
		findViewById(R.id.lay_bad).setOnClickListener(this);
		findViewById(R.id.lay_excellent).setOnClickListener(this);
		findViewById(R.id.lay_good_Hide).setOnClickListener(this);
		findViewById(R.id.lay_bad_Hide).setOnClickListener(this);
		findViewById(R.id.lay_excellent_Hide).setOnClickListener(this);
		editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
		ImageArr[0]=findViewById(R.id.img_b);
		ImageArr[1]=findViewById(R.id.img_g);
		ImageArr[2]=findViewById(R.id.img_e);

		TextArr[0]=findViewById(R.id.txt_b);
		TextArr[1]=findViewById(R.id.txt_g);
		TextArr[2]=findViewById(R.id.txt_e);

		LayArr[0] = findViewById(R.id.lay_UseBad);
		LayArr[1] = findViewById(R.id.lay_UseGood);
		LayArr[2] = findViewById(R.id.lay_UseExcellent);

		findViewById(R.id.lay_TabBad).setOnClickListener(this);
		findViewById(R.id.lay_TabGood).setOnClickListener(this);
		findViewById(R.id.lay_TabExcelent).setOnClickListener(this);
		lay_helpFeedback = findViewById(R.id.lay_helpFeedback);
		lay_instructions = findViewById(R.id.lay_instructions);
		// Once any feedback tab has been tapped, the rating panel stays hidden and the more-apps
		// row shows on later visits.
		if(prefs.getBoolean("feedBack", false))
		{
			lay_helpFeedback.setVisibility(View.GONE);
			findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);
		}
		else
		{
			lay_helpFeedback.setVisibility(View.VISIBLE);
			findViewById(R.id.moreApprel).setVisibility(View.GONE);
		}
		((TextView)findViewById(R.id.txt_helpTitle)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_g)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_b)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_e)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_g_h)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_b_h)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt_e_h)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt1)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt2)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt3)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt4)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt5)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt6)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt7)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt8)).setTypeface(ttf);
		((TextView)findViewById(R.id.txt9)).setTypeface(ttf,Typeface.BOLD);
		((TextView)findViewById(R.id.txt11)).setTypeface(ttf,Typeface.BOLD);

		Intent intent = getIntent();
		// The same string is parsed as a Uri for decoding and used as a plain File path for
		// sharing and saving.
		path = intent.getStringExtra("path");
		isPNG = intent.getBooleanExtra("showTbg", false);
		fromAddBackground = intent.getBooleanExtra(
				"fromAddBackground", false);

		if (isPNG)
			findViewById(R.id.rwm_rel).setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Screen width is the target width for decoding; for example, a 1080-pixel-wide screen
		// decodes the image at 1080 pixels.
		final int sw = metrics.widthPixels;
		main_rel = findViewById(R.id.main_rel);
		// Posting defers the decode and the automatic dialog until the main thread runs this
		// queued task, after setContentView has finished.
		main_rel.post(new Runnable() {

			@Override
			public void run() {

				// Both IOException and Error, such as OutOfMemoryError, are caught, which leaves
				// imageBit null and falls through to letting the view load the path itself.
				try {
					imageBit = ImageUtils.getResampleImageBitmap(
							Uri.parse(path), ShareActivity.this, sw);
				} catch (IOException | Error e1) {
					e1.printStackTrace();
				}

				if (imageBit != null) {
					image.setImage(ImageSource.bitmap(imageBit));

					if (isPNG) {

						ImageView tbg = findViewById(R.id.tbg_img);

						// The tile bitmap is built at the decoded image's own width and height so
						// the background lines up with the preview.
						Bitmap tiledBitmap = ImageUtils.getTiledBitmap(
								ShareActivity.this, R.drawable.tbg1,
								imageBit.getWidth(), imageBit.getHeight());
						tbg.setImageBitmap(tiledBitmap);
					}
				} else {
					try {
						image.setImage(ImageSource.uri(path));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The premium dialog opens automatically only when ads are on, the image is not a
				// PNG result and "dont" is unchecked; with ads off, the watermark row is hidden.
				if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
					if (!isPNG) {
						if (!pref.getBoolean("dont", false))
							go_premium_dialog();
					}
				} else {
					findViewById(R.id.rwm_rel)
							.setVisibility(View.GONE);
				}

			}
		});

		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and drops the
				// activities above it instead of stacking a new one.
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled; the worker thread dismisses it whether or not
				// the share succeeds, and that dismissal runs the ad listener below.
				final ProgressDialog ringProgressDialog = ProgressDialog.show(
						ShareActivity.this, "",
						getString(R.string.plzwait), true);
				ringProgressDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						try {

							Intent share = new Intent(Intent.ACTION_SEND);
							File f = new File(path);

							share.setType("image/*");
							share.putExtra(Intent.EXTRA_SUBJECT, getResources()
									.getString(R.string.app_name));
							String sharetext = getResources().getString(R.string.sharetext) +
									" " + getResources().getString(R.string.app_name) + ". " +
									getResources().getString(R.string.sharetext1) + "\n\n";
							share.putExtra(Intent.EXTRA_TEXT, sharetext
									+ "https://play.google.com/store/apps/details?id="
									+ getPackageName());
							// The authority is the package name plus ".provider", which must match
							// the FileProvider declared for the app, or the call throws and no
							// share happens.
							Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
									getApplicationContext().getPackageName() + ".provider", f);

							// Every app that can receive the share needs access to the file
							List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
							for (ResolveInfo resolveInfo : resInfoList) {
								String packageName = resolveInfo.activityInfo.packageName;
								grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}

							// The content URI is attached instead of a file URI, so receivers read
							// the file through the permissions granted above.
							share.putExtra(Intent.EXTRA_STREAM, photoURI);
							startActivity(Intent.createChooser(share, getString(R.string.shareusing)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						ringProgressDialog.dismiss();
					}
				}).start();

				ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {

						// Ads fall back in turn: a loaded AdMob interstitial first, then a loaded
						// Ads_init interstitial, and otherwise a new Ads_init is built with the
						// same package and developer name.
						if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							} else {

								if (Ads_init.isLoaded()) {
									Ads_init
											.showInterstitialAd(
													getApplicationContext(),
													getPackageName(),
													getResources()
															.getString(
																	R.string.dev_name));
								} else {
									new Ads_init(getApplicationContext(),
											getPackageName(), getResources()
											.getString(
													R.string.dev_name));
								}
							}
						}
					}
				});
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
				startActivity(browserIntent);
			}
		});

		removewatermark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				go_premium_dialog();
			}
		});
	}

	/**
	 * Choosing a rating (the normal and _Hide views act the same) highlights one face, colours its
	 * label and shows its matching panel. The three tab views instead commit "feedBack" and leave
	 * the app.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.lay_good:
			case R.id.lay_good_Hide:
				lay_instructions.setVisibility(View.GONE);
				// The selected face gets its "_2" drawable and the other two get their plain
				// drawables, following the bad, good, excellent order of ImageArr.
				ImageArr[0].setBackgroundResource(R.drawable.bad);
				ImageArr[1].setBackgroundResource(R.drawable.good_2);
				ImageArr[2].setBackgroundResource(R.drawable.excellent);
				setTextSelected(R.id.txt_g);
				setLayoutSelected(R.id.lay_UseGood);
				break;
			case R.id.lay_bad:
			case R.id.lay_bad_Hide:
				lay_instructions.setVisibility(View.GONE);
				ImageArr[0].setBackgroundResource(R.drawable.bad_2);
				ImageArr[1].setBackgroundResource(R.drawable.good);
				ImageArr[2].setBackgroundResource(R.drawable.excellent);
				setTextSelected(R.id.txt_b);
				setLayoutSelected(R.id.lay_UseBad);
				break;
			case R.id.lay_excellent:
			case R.id.lay_excellent_Hide:
				lay_instructions.setVisibility(View.GONE);
				ImageArr[0].setBackgroundResource(R.drawable.bad);
				ImageArr[1].setBackgroundResource(R.drawable.good);
				ImageArr[2].setBackgroundResource(R.drawable.excellent_2);
				setTextSelected(R.id.txt_e);
				setLayoutSelected(R.id.lay_UseExcellent);
				break;
			// Good and bad ratings both lead to email feedback; only excellent opens the store
			// page.
			case R.id.lay_TabGood:
				editor.putBoolean("feedBack", true);
				editor.commit();
				sendEmail();
				break;
			case R.id.lay_TabBad:
				editor.putBoolean("feedBack", true);
				editor.commit();
				sendEmail();
				break;
			case R.id.lay_TabExcelent:

				editor.putBoolean("feedBack", true);
				editor.commit();
				String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(url));
				// It is started for a result so that onActivityResult can swap the feedback panel
				// for the more-apps row once the user comes back.
				startActivityForResult(browserIntent, OPEN_HELP_ACITIVITY);
				break;
		}
	}
	/**
	 * Builds a mailto URI whose subject and body are passed through Uri.encode, so spaces or '&'
	 * in the strings cannot break the query. If no app handles it, a toast is shown, but
	 * "feedBack" has already been committed.
	 */
	private void sendEmail() {
		String url = "mailto:feedback@mail.example?cc=&subject="
				+ Uri.encode(getResources().getString(R.string.app_name))
				+ "&body=" + Uri.encode(getResources().getString(R.string.email_msg));
		Intent actionIntent = new Intent(Intent.ACTION_SENDTO);
		actionIntent.setData(Uri.parse(url));
		try {
			startActivityForResult(actionIntent, OPEN_HELP_ACITIVITY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Matches each label by view id, so exactly one label turns green and the others turn black;
	 * an id not in TextArr leaves all three black.
	 */
	public void setTextSelected(int id)
	{
		for (int i=0;i<TextArr.length;i++)
		{
			if(TextArr[i].getId()==id)
				TextArr[i].setTextColor(ContextCompat.getColor(this,R.color.green1));
			else
				TextArr[i].setTextColor(ContextCompat.getColor(this,R.color.black1));
		}
	}

	/**
	 * Shows only the panel whose id matches and hides the rest; an unknown id hides all three.
	 */
	public void setLayoutSelected(int id) {

		for (int i = 0; i < LayArr.length; i++) {
			if (LayArr[i].getId() == id)
				LayArr[i].setVisibility(View.VISIBLE);
			else
				LayArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when there is an active network and it is connected; with no active
	 * network the info is null and the result is false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// Saves the image without watermark once ads have been removed
	private BroadcastReceiver removewatermark_update = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The broadcast is ignored unless the preference already reports ads as disabled, so
			// it cannot save the image before the purchase is recorded.
			if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
				saveImageWithProgress();
				findViewById(R.id.rwm_rel)
						.setVisibility(View.GONE);

			}
		}
	};

	/**
	 * Runs saveWithoutWatermark off the UI thread behind a dialog that cannot be cancelled. The
	 * one-second sleep comes after the save, so the dialog stays up at least that long. Any
	 * exception leaves isSaved false, and the dismiss listener then shows the error toast.
	 */
	private void saveImageWithProgress() {
		final ProgressDialog ringProgressDialog = ProgressDialog.show(
				ShareActivity.this, "", getString(R.string.save_image_),
				true);
		ringProgressDialog.setCancelable(false);
		isSaved = false;

		new Thread(new Runnable() {
			public void run() {
				try {
					isSaved = saveWithoutWatermark();
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				// Dismissing from the worker thread is what hands control back to the listener,
				// which reports the result and refreshes the preview.
				ringProgressDialog.dismiss();
			}
		}).start();

		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (isSaved) {

					Toast.makeText(getApplicationContext(),getResources().getString(R.string.saved)+" "+path, Toast.LENGTH_SHORT).show();

					try {
						// The saved file is reloaded at the current preview width. For example, a
						// 1080-pixel-wide preview reloads at 1080; with no decoded preview, at screen width.
						imageBit = ImageUtils.getResampleImageBitmap(Uri.parse(path),	ShareActivity.this,
								imageBit != null ? imageBit.getWidth() : getResources().getDisplayMetrics().widthPixels);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (imageBit != null)
						image.setImage(ImageSource.bitmap(imageBit));
					else {
						try {
							image.setImage(ImageSource.uri(path));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.error_on_save), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Rebuilds the image without the watermark from static bitmaps held by other activities,
	 * overwrites the file at path as PNG and asks the media scanner to index it. Returns false if
	 * any step throws, including a missing static bitmap.
	 */
	private boolean saveWithoutWatermark() {

		Bitmap outBitmap = null;

		// The add-background result is copied as it is; otherwise the cutout is rebuilt from the
		// original photo and the feather mask.
		if (fromAddBackground)
			outBitmap = AddBackgroundActivity.resultBitmap.copy(
					AddBackgroundActivity.resultBitmap.getConfig(), true);
		else {

			try {

				// Copying keeps FeatherActivity's shared bitmap from being changed or recycled
				// here.
				Bitmap bmpNewDimension = FeatherActivity.bitmap.copy(
						FeatherActivity.bitmap.getConfig(), true);
				Bitmap imgBitmap = null;
				try {

					imgBitmap = ImageUtils.getResampleImageBitmap(
							EraserActivity.selectedImageUri, this,
							FeatherActivity.dimension);

					// The mask is scaled to the decoded photo's exact size so the two align pixel
					// for pixel; for example, a 500x400 mask over a 1000x800 photo is scaled to
					// 1000x800 before masking.
					Bitmap newBm = ImageUtils.bitmapmasking(imgBitmap,
							Bitmap.createScaledBitmap(bmpNewDimension,
									imgBitmap.getWidth(), imgBitmap.getHeight(),
									true));

					// The unmasked decode is freed as soon as the masked copy exists, which lowers
					// peak memory during the save.
					imgBitmap.recycle();
					imgBitmap = newBm;
					outBitmap = Bitmap.createBitmap(imgBitmap.getWidth(),
							imgBitmap.getHeight(), imgBitmap.getConfig());

					Canvas canvas = new Canvas(outBitmap);
					// Filling with white first means the transparent areas of the cutout come out
					// white in the saved file.
					canvas.drawColor(Color.WHITE);
					canvas.drawBitmap(imgBitmap, 0f, 0f, null);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Log.i("texting", "In OutOfMemoryError " +
							e.getMessage());
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		// The save overwrites the original file at path, and the file is created first if it no
		// longer exists.
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream fileOutputStream = new FileOutputStream(file);

			// PNG is lossless, so the quality value of 100 does not change the output.
			outBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			outBitmap.recycle();

			// The scan broadcast makes gallery apps pick up the changed file.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mediaScanIntent.setData(Uri.fromFile(file));
			sendBroadcast(mediaScanIntent);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Multiplies dp by densityDpi/160; for example, 10 dp at 480 dpi gives 10 * 3 = 30 pixels.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	MyBilling myBilling;
	SharedPreferences preferences;

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// The billing helper sees every result first, so purchase flows still complete when this
		// request code is also handled.
		myBilling.onActivityResult(requestCode, responseCode, data);
		if(requestCode == OPEN_HELP_ACITIVITY) {
			lay_helpFeedback.setVisibility(View.GONE);
			findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		// This guard is needed because the rewarded ad object exists only when ads were enabled in
		// onCreate.
		if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
			mRewardedVideoAd.pause(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
			mRewardedVideoAd.resume(this);
		}
		super.onResume();
		// showWatermarkDialogOnResume triggers the watermark dialog once, then is cleared.
		if (showWatermarkDialogOnResume) {
			removewatermark_dialog();
			showWatermarkDialogOnResume = false;
		}

		// Hides the banner on return once ads have been disabled, for example after a purchase in
		// another screen.
		if (remove_ad_pref.getBoolean("isAdsDisabled", false)) {
			mAdView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The guard, recycling, billing shutdown and unregistering follow onCreate's setup;
		// unregistering is needed because the receiver was registered there.
		if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
			mRewardedVideoAd.destroy(this);
		}

		if (imageBit != null) {
			imageBit.recycle();
			imageBit = null;
		}

		try {
			myBilling.onDestroy();
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}
		unregisterReceiver(removewatermark_update);
		super.onDestroy();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Offers the rewarded-video route to remove the watermark in a dialog as wide as the screen;
	 * its animation style depends on whether the banner is showing.
	 */
	public void removewatermark_dialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.remove_watermark_dialog);

		if (mAdView.getVisibility() == View.VISIBLE)
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimTheme_withads;
		else
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimTheme;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		dialog.getWindow().getAttributes().width = width;

		((TextView) dialog.findViewById(R.id.headertext)).setTypeface(ttf);
		((TextView) dialog.findViewById(R.id.remove_watermark_msg))
				.setTypeface(ttf);

		Button no_thanks = dialog.findViewById(R.id.no_thanks);
		no_thanks.setTypeface(ttf);
		no_thanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button watch_ad = dialog.findViewById(R.id.watch_ad);
		watch_ad.setTypeface(ttf);
		watch_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With ads disabled, this button only closes the dialog. Otherwise it shows a
				// loaded video, or opens a connection dialog whose OK button asks for a new video.
				if (!remove_ad_pref.getBoolean("isAdsDisabled", false)) {
					if (mRewardedVideoAd.isLoaded()) {
						mRewardedVideoAd.show();
					} else {
						// This inner dialog hides the outer one's name, so the OK button dismisses
						// only the connection dialog; the outer one is closed just after.
						final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCancelable(true);
						dialog.setContentView(R.layout.interner_connection_dialog);
						((TextView)dialog.findViewById(R.id.heater)).setTypeface(ttf);
						((TextView)dialog.findViewById(R.id.txt_free)).setTypeface(ttf);

						Button btn_ok = dialog.findViewById(R.id.btn_ok);
						btn_ok.setTypeface(ttf);
						btn_ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								loadRewardedVideoAd();
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Full-screen purchase offer that shows the current preview, the stored price and description,
	 * and the "dont" checkbox. Declining leads to the video offer; buying starts the purchase.
	 */
	public void go_premium_dialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.remove_watermart_and_ads);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		dialog.getWindow().getAttributes().width = width;
		dialog.getWindow().getAttributes().height = height;

		ImageView mImage = dialog.findViewById(R.id.imgView);
		mImage.setImageBitmap(imageBit);

		((TextView) dialog.findViewById(R.id.headertext))
				.setTypeface(ttf);

		TextView message = dialog
				.findViewById(R.id.remove_watermark_msg);
		message.setTypeface(ttf);
		message.setText(getResources().getString(R.string.enjoy_premium)
				+ "\n\t"
				+ getResources().getString(R.string.enjoy_premium1)
				+ "\n\t"
				+ getResources().getString(R.string.enjoy_premium2));

		TextView price = dialog.findViewById(R.id.price);
		// If no price has been stored, "Unknown" is shown, and an empty string is used for a
		// missing description.
		price.setText(getResources().getString(R.string.price)+" "+ preferences.getString("price", "Unknown"));
		price.setTypeface(ttf);

		TextView priceDetail = dialog.findViewById(R.id.price_detail);
		priceDetail.setText(preferences.getString("description", ""));
		priceDetail.setTypeface(ttf);

		CheckBox dont = dialog.findViewById(R.id.dont);
		dont.setTypeface(ttf);
		dont.setChecked(pref.getBoolean("dont", false));
		// The checkbox state is committed at once to "dont", which decides whether onCreate opens
		// this dialog automatically.
		dont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("dont", true);
					editor.commit();
				} else {
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("dont", false);
					editor.commit();
				}
			}
		});

		Button no_thanks = dialog.findViewById(R.id.no_thanks);
		no_thanks.setTypeface(ttf);
		no_thanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removewatermark_dialog();
				dialog.dismiss();
			}
		});

		Button buy = dialog.findViewById(R.id.buy);
		buy.setTypeface(ttf);
		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myBilling.purchaseRemoveAds();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Loads the next video as soon as one closes, so a later request can be shown without waiting.
	 */
	@Override
	public void onRewardedVideoAdClosed() {
		loadRewardedVideoAd();
	}

	@Override
	public void onRewarded(RewardItem arg0) {
		// Earning the reward runs the same save as the purchase broadcast.
		saveImageWithProgress();
	}

	/**
	 * The interface requires these callbacks, and they have no work to do here.
	 */
	@Override
	public void onRewardedVideoAdFailedToLoad(int arg0) {
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	private void loadRewardedVideoAd() {
		// The rewarded unit id comes from string resources, unlike the interstitial id, which is
		// set in code.
		mRewardedVideoAd.loadAd(
				getResources().getString(R.string.video_ad_unit_id),
				new AdRequest.Builder().build());
	}
}
