package com.fendedex.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A scrolling row of the games' 1024x500 banner images; a banner whose image does not load stays
 * a gray box, and a tap opens the game's store page.
 */
final class GameBanner extends GameRow {

	GameBanner(Activity activity, List<CrossAppInfo> games) {
		super(activity, games);
	}

	@Override
	View buildCell(Activity activity, CrossAppInfo game) {
		// The banner is four fifths of the screen width, e.g. 1080 px gives 864 px.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		ImageView banner = new ImageView(activity);
		banner.setBackgroundColor(Color.LTGRAY);
		// FIT_XY stretches the image to the box, so an image of another ratio is distorted.
		banner.setScaleType(ImageView.ScaleType.FIT_XY);
		// The height keeps the 1024x500 ratio, e.g. 864 px wide gives 864 * 500 / 1024 = 421 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 500 / 1024);
		// A 20 px right margin spaces the banners apart.
		params.setMargins(0, 0, 20, 0);
		banner.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(game.iconUrl, banner);
		return banner;
	}
}
