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
import com.bumptech.glide.i;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.c.b;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.c;

import java.io.File;
import java.text.SimpleDateFormat;

public class ImagePageFragment extends Fragment {
	ViewGroup rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment instance across configuration changes instead of recreating it.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_imageviewer, container, false);
		final String url  = getArguments().getString("url");
		final String path  = getArguments().getString("path");
		final String body = getArguments().getString("body");
		final long timeStamp = getArguments().getLong("timeStamp");

		TextView bodyPreview = (TextView) rootView.findViewById(R.id.bodyPreview);
		bodyPreview.setText(body);
		TextLinkUtils.highlightHashtags(null, bodyPreview, ColorPalette.getColor(ThemePrefs.getStyle(getContext()), ColorPalette.tintIndex), null);

		// k is hour 1-24 and m is unpadded minutes, so 14:05 shows as 14:5; the am/pm marker
		// follows the default locale.
		String strDate = new SimpleDateFormat("yyyy. M. d. a k:m").format(timeStamp);
		((TextView) rootView.findViewById(R.id.timeStamp)).setText(strDate);

		Log.d("tk.yoon", "viewer url : " + url + ", path : " + path);
		final TouchImageView imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
		imageView.setMaxZoom(3f);
		// Sizes the view to the full screen before any image loads.
		imageView.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext());
		imageView.getLayoutParams().height = ScreenUtils.getScreenHeight(getContext());

		final File localImage = new File(path);
		if (localImage != null && localImage.exists()) {
			// Paths containing ".gif" anywhere, not only as the extension, go to the else branch.
			if (path == null || path.lastIndexOf(".gif") == -1) {
				// Bitmap 원본 크기를 얻기 위해서 먼저 디코딩
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Fills only outWidth and outHeight; no bitmap is returned or allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);


				i.a(getActivity())
						.a(localImage)    // load local
						.h()
						.a(options.outWidth, options.outHeight)
						.a(0.05f)
						.a(new c<File, Bitmap>() {
							@Override
							public boolean a(Exception e, File model, j<Bitmap> target, boolean isFirstResource) {
								Log.d("tk.yoon", "viewer path : " + path);

								ImageUtils.setPlaceholder(imageView, false);
								return false;
							}

							@Override
							public boolean a(Bitmap resource, File model, j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.a(imageView);
			} else {
				i.a(getActivity())
						.a(localImage)
						.i()
						.a(0.03f)
						.c()
						.a(new c<File, b>() {
							@Override
							public boolean a(Exception e, File model, j<b> target, boolean isFirstResource) {
								ImageUtils.setPlaceholder(imageView, false);
								return false;
							}

							@Override
							public boolean a(b resource, File model, j<b> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.a(DiskCacheStrategy.SOURCE)
						.a(imageView);
			}
		} else {
			// Missing file: show the placeholder without attempting a load.
			ImageUtils.setPlaceholder(imageView, false);
		}
		return rootView;
	}
}
