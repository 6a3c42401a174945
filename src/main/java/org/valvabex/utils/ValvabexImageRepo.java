/*
 * Maps each retailer image request to a URL built by the ApiUrl singleton and hands it to
 * BaseImageRepo's loaders, keyed by retailer id. The image goes either into an ImageView or to a
 * listener. Only loadLogoBitmap calls ImageLoader directly.
 */
package org.valvabex.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valvabex.common.images.BaseImageRepo;

import org.valvabex.mobileapi.ApiUrl;

/**
 * Loads the app's retailer images from the image server.
 */
public class ValvabexImageRepo extends BaseImageRepo {

	/**
	 * A program id of -1 means no program (the discover list): the retailer's discover image is
	 * loaded then.
	 */
	public static void loadProgramItemBackground(Context c, int retailerId, int programId, ImageLoadingListener listener) {
		// Both branches pass programId through, so the discover URL receives -1 as well.
		String url = programId == -1 ? ApiUrl.getInstance().retailerDiscoverBackgroundImg(retailerId, programId)
				: ApiUrl.getInstance().retailerProgramBackgroundImg(retailerId, programId);
		imageLoadBackground(c, url, retailerId, listener);
	}

	public static void loadLogo(Context c, int retailerId, ImageView iv) {
		imageLoadLogo(c, ApiUrl.getInstance().retailerLogoImg(retailerId, 0), retailerId, iv);
	}

	/**
	 * The bitmap reaches only the listener; with no Context, the cache-info table is not updated.
	 */
	public static void loadLogoBitmap(int retailerId, ImageLoadingListener listener) {
		// Uses the large logo URL, unlike loadLogo.
		ImageLoader.getInstance().loadImage(ApiUrl.getInstance().retailerLargeLogoImg(retailerId, 0), listener);
	}

	public static void loadRetailorBackgroundImage(Context c, int retailerId, int location, ImageView iv) {
		// The boolean picks the plain (false) or blurred (true) background URL for the same
		// retailer and location.
		imageLoadBackground(c, ApiUrl.getInstance().retailerBackgroundImg(retailerId, location, false), retailerId, iv);
	}

	public static void loadRetailorBackgroundImageBlurred(Context c, int retailerId, int location, ImageView iv) {
		imageLoadBackground(c, ApiUrl.getInstance().retailerBackgroundImg(retailerId, location, true), retailerId, iv);
	}

	public static void loadRetailorBackgroundImageBlurred(Context c, int retailerId, int location, ImageLoadingListener listener) {
		// Same blurred URL as the ImageView overload, but the bitmap goes to the listener.
		imageLoadBackground(c, ApiUrl.getInstance().retailerBackgroundImg(retailerId, location, true), retailerId, listener);
	}
}
