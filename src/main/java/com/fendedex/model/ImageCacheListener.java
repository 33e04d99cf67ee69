/*
 * Image loader listener that only logs the URI when an image finishes loading; all other loading
 * events keep the handlers inherited from SimpleImageLoadingListener.
 */
package com.fendedex.model;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class ImageCacheListener extends SimpleImageLoadingListener {
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap img) {
    AppUtils.logger.info("cache image success:{}", imageUri);
  }
}
