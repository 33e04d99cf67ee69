/*
 * Builds a list of cross-promoted apps in a FlowLayout, one app per row when the display is taller
 * than wide and two per row otherwise. The constructor does all the work. For each CrossAppInfo it
 * inflates dssdk_cross_icon, fills in the name and coin count, and wires the download button to
 * open downloadUrl. It adds gray one-pixel divider views around the rows and starts an
 * asynchronous icon load whose callback sets the bitmap on that cell's cross_app_icon view on the
 * UI thread.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FlowCrossAppLayout extends FlowLayout {
	private static final Logger logger = LoggerFactory.getLogger(FlowCrossAppLayout.class);
	
	/**
	 * Looks up a resource by name in the activity's own package; Android's getIdentifier returns 0
	 * when nothing matches, so a misspelled name only shows up where that 0 is used.
	 */
	static int getResourceId(Activity activity, String resName,String type){
		return activity.getResources().getIdentifier(resName, type, activity.getPackageName());
	}
	public FlowCrossAppLayout(final Activity activity,
			List<CrossAppInfo> crossList) {
		super(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Orientation comes from the default display's pixel size, so a square display counts as
		// landscape.
		boolean isPortrait = metrics.heightPixels > metrics.widthPixels;

		// 根据屏幕方向设置表格每列放几个应用
		if (isPortrait) {
			// The value given here matches how many cells per row the loops below add: 1 in the
			// portrait branch and 2 in the landscape one.
			this.setCellsize(1);
		} else {
			this.setCellsize(2);
		}

		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// One params object, MATCH_PARENT wide and 1 pixel high, is shared by every divider
		// created below.
		LinearLayout.LayoutParams divideLineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		View topDivideLine = new View(activity);
		topDivideLine.setLayoutParams(divideLineParams);
		topDivideLine.setBackgroundColor(Color.GRAY);
		this.addView(topDivideLine);

		final ImageLoader imageLoader = ImageLoader.getInstance();

		// In portrait the children alternate cell, divider, cell, divider, so each app sits
		// between two gray lines.
		if (isPortrait) {
			for (int i = 0; i < crossList.size(); i++) {
				final CrossAppInfo info = crossList.get(i);

				final View cell = LayoutInflater.from(activity).inflate(getResourceId(activity,"dssdk_cross_icon","layout"), null);
				this.addView(cell);
				((TextView) cell.findViewById(getResourceId(activity,"cross_app_name", "id")))
						.setText(info.name);
				((TextView) cell.findViewById(getResourceId(activity,"cross_coin_num", "id")))
						.setText("x " + info.coinNum);

				cell.findViewById(getResourceId(activity,"cross_app_download", "id")).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setData(Uri.parse(info.downloadUrl));
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								activity.startActivity(intent);
							}
						});

				logger.info("add view to flowLayout:{}", cell);

				View divideLine = new View(activity);
				divideLine.setLayoutParams(divideLineParams);
				divideLine.setBackgroundColor(Color.GRAY);
				this.addView(divideLine);

				// NonViewAware with a 0 by 0 size lets displayImage fetch the icon without binding
				// an ImageView; onLoadingComplete sets the bitmap by hand.
				final ImageSize imageSize = new ImageSize(0, 0);
				final NonViewAware imageAware = new NonViewAware(imageSize,
						ViewScaleType.FIT_INSIDE);

				imageLoader.displayImage(info.iconUrl, imageAware,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								// On cancellation the same listener is captured and the identical
								// request is posted again on the UI thread, so each cancellation
								// starts another attempt.
								final SimpleImageLoadingListener self = this;
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										imageLoader.displayImage(info.iconUrl,
												imageAware, self);
									}
								});
							}

							public void onLoadingComplete(String imageUri,
									View view, final Bitmap loadedImage) {
								// The bitmap is applied through runOnUiThread, whatever thread
								// delivers the callback; cell is this iteration's final local, so
								// each icon lands in its own row.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										((ImageView) cell
												.findViewById(getResourceId(activity,"cross_app_icon", "id")))
												.setImageBitmap(loadedImage);
									}
								});
							}
						});
			}
		} else {
			// In landscape a second top divider is added, so the first row, like every later row,
			// has two lines above it, one per column.
			View divideLine = new View(activity);
			divideLine.setLayoutParams(divideLineParams);
			divideLine.setBackgroundColor(Color.GRAY);
			this.addView(divideLine);

			// Comparing against size / 2.0 rounds the row count up. With 5 apps, i runs 0, 1, 2
			// for three rows; in the last row index 2*2+1 = 5 is out of range, so an empty View
			// fills that slot and keeps the row at two children.
			for (int i = 0; i < crossList.size() / 2.0; i++) {
				for (int j = 0; j < 2; j++) {
					if (i * 2 + j < crossList.size()) {
						final CrossAppInfo info = crossList.get(i * 2 + j);

						final View cell = LayoutInflater.from(activity)
								.inflate(getResourceId(activity,"dssdk_cross_icon", "layout"),
										null);
						((TextView) cell
								.findViewById(getResourceId(activity,"cross_app_name", "id")))
								.setText(info.name);
						((TextView) cell
								.findViewById(getResourceId(activity,"cross_coin_num", "id")))
								.setText("x " + info.coinNum);
						cell.findViewById(getResourceId(activity,"cross_app_download", "id"))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse(info.downloadUrl));
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										activity.startActivity(intent);
									}
								});

						this.addView(cell);

						imageLoader.loadImage(info.iconUrl,
								new SimpleImageLoadingListener() {
									public void onLoadingComplete(
											String imageUri, View view,
											final Bitmap loadedImage) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((ImageView) cell
														.findViewById(getResourceId(activity,"cross_app_icon", "id")))
														.setImageBitmap(loadedImage);
											}
										});
									}

									@Override
									public void onLoadingCancelled(String imageUri,
											View view) {
										// Unlike the portrait branch, this retry calls loadImage
										// straight from the callback with the same listener
										// instead of posting to the UI thread.
										imageLoader.loadImage(imageUri, this);
									}
								});
					} else {
						this.addView(new View(activity));
					}
				}

				// Two dividers follow each row, one under each column.
				for (int x = 0; x < 2; x++) {
					View divideLine1 = new View(activity);
					divideLine1.setLayoutParams(divideLineParams);
					divideLine1.setBackgroundColor(Color.GRAY);
					this.addView(divideLine1);
				}
			}
		}
	}
}
