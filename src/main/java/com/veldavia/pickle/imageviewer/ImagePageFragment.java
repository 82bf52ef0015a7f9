/*
 * Shows one page of the image viewer: the memo body with hashtags highlighted, a formatted
 * timestamp, and a zoomable image that Glide loads from a local file. Every input comes from the
 * argument bundle, which must be set before the view is created. Files whose path contains .gif
 * load as animated GIFs, others as bitmaps, and a missing file or a failed load shows the
 * placeholder.
 */
package com.veldavia.pickle.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalor.ui.ColorPalette;
import com.belvalor.ui.R;
import com.veldavia.pickle.util.ImageUtils;
import com.veldavia.pickle.util.ScreenUtils;
import com.veldavia.pickle.util.TextLinkUtils;
import com.veldavia.pickle.util.ThemePrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.text.SimpleDateFormat;

public class ImagePageFragment extends Fragment {
	ViewGroup rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment object survives configuration changes such as rotation, but onCreateView
		// still rebuilds the whole view each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_imageviewer, container, false);
		// url is only written to the log; the image comes from path alone.
		final String url  = getArguments().getString("url");
		final String path  = getArguments().getString("path");
		final String body = getArguments().getString("body");
		final long timeStamp = getArguments().getLong("timeStamp");

		TextView bodyPreview = (TextView) rootView.findViewById(R.id.bodyPreview);
		bodyPreview.setText(body);
		// The highlight colour is the tint entry of the palette for the current theme style.
		TextLinkUtils.highlightHashtags(null, bodyPreview, ColorPalette.getColor(ThemePrefs.getStyle(getContext()), ColorPalette.tintIndex), null);

		// H is hour 0-23 and m is unpadded minutes, so 14:05 shows as 14:5; the am/pm marker
		// follows the default locale.
		String strDate = new SimpleDateFormat("yyyy. M. d. a H:m").format(timeStamp);
		((TextView) rootView.findViewById(R.id.timeStamp)).setText(strDate);

		Log.d("tk.yoon", "viewer url : " + url + ", path : " + path);
		final TouchImageView imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
		// The view is sized to the whole screen and zooming stops at three times the fitted size.
		imageView.setMaxZoom(3f);
		imageView.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext());
		imageView.getLayoutParams().height = ScreenUtils.getScreenHeight(getContext());

		// An existing file goes to Glide; otherwise the placeholder is set at once and no load
		// starts.
		final File localImage = new File(path);
		if (localImage != null && localImage.exists()) {
			// The test matches .gif anywhere in the path: for a.gif.png lastIndexOf returns 1, not
			// -1, so that file takes the GIF branch.
			if (path == null || path.lastIndexOf(".gif") == -1) {
				// Bitmap 원본 크기를 얻기 위해서 먼저 디코딩
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only outWidth and outHeight are filled in and no pixel memory is allocated, so
				// reading the size of a large photo stays cheap.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);


				// The bitmap is requested at its decoded pixel size, and a copy scaled to 5% is
				// shown first while the full image loads.
				Glide.with(getActivity())
						.load(localImage)    // load local
						.asBitmap()
						// An undecodable file leaves -1, which override refuses: it is loaded at its own size and
						// the failed load shows the placeholder.
						.override(options.outWidth > 0 ? options.outWidth : Target.SIZE_ORIGINAL,
								options.outHeight > 0 ? options.outHeight : Target.SIZE_ORIGINAL)
						.thumbnail(0.05f)
						.listener(new RequestListener<File, Bitmap>() {
							@Override
							public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
								Log.d("tk.yoon", "viewer path : " + path);

								ImageUtils.setPlaceholder(imageView, false);
								// Returning false lets Glide go on with its own failure handling
								// after the placeholder is set.
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.into(imageView);
			} else {
				// GIFs show a 3% thumbnail first and cross-fade in; the source data is cached on
				// disk rather than the decoded result.
				Glide.with(getActivity())
						.load(localImage)
						.asGif()
						.thumbnail(0.03f)
						.crossFade()
						.listener(new RequestListener<File, GifDrawable>() {
							@Override
							public boolean onException(Exception e, File model, Target<GifDrawable> target, boolean isFirstResource) {
								ImageUtils.setPlaceholder(imageView, false);
								return false;
							}

							@Override
							public boolean onResourceReady(GifDrawable resource, File model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.into(imageView);
			}
		} else {
			ImageUtils.setPlaceholder(imageView, false);
		}
		return rootView;
	}
}
