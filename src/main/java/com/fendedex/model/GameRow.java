/*
 * Builds a horizontally scrolling strip in which each game becomes a vertical cell, an icon over
 * its name, laid out left to right in list order. Tapping a cell fires an ACTION_VIEW intent for
 * that game's download URL. The constructor makes each cell through buildCell and then attaches
 * the click handler itself.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One scrolling row of games, each its icon over its name; a tap opens the game's store page.
 */
class GameRow extends HorizontalScrollView {

	GameRow(final Activity activity, List<CrossAppInfo> games) {
		super(activity);
		LinearLayout row = new LinearLayout(activity);
		for (final CrossAppInfo game : games) {
			View cell = buildCell(activity, game);
			// Each listener captures its own final game, so every cell opens its own URL.
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.downloadUrl)));
				}
			});
			row.addView(cell);
		}
		addView(row);
	}

	View buildCell(Activity activity, CrossAppInfo game) {
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// The 40 pixels of right padding space the cells apart, and the last cell gets them too.
		cell.setPadding(0, 0, 40, 0);
		ImageView icon = new ImageView(activity);
		icon.setBackgroundColor(Color.LTGRAY);
		cell.addView(icon, new LinearLayout.LayoutParams(160, 160));
		TextView name = new TextView(activity);
		name.setTextColor(Color.BLACK);
		name.setText(game.name);
		cell.addView(name);
		// ImageLoader loads the icon asynchronously, so the light gray background shows until the
		// image arrives.
		ImageLoader.getInstance().displayImage(game.iconUrl, icon);
		return cell;
	}
}
