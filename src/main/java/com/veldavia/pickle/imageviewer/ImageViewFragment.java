/*
 * Shows one locally stored image full screen with its memo body and time, all taken from the
 * fragment's argument bundle under the keys "url", "path", "body" and "timeStamp". onCreateView
 * inflates the layout, highlights the body text, formats the timestamp, sizes the zoomable
 * TouchImageView to the screen and has Glide load the file as a GIF or a bitmap. When the file is
 * missing or fails to load, BitmapUtil's no-image state takes its place. init repeats a simpler
 * form of that binding and relies on rootView already being set by onCreateView.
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

import com.veldavia.pickle.ColorMap;
import com.veldavia.pickle.R;
import com.veldavia.pickle.Util.BitmapUtil;
import com.veldavia.pickle.Util.PrefUtil;
import com.veldavia.pickle.Util.TextUtil;
import com.veldavia.pickle.Util.UIUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * This fragment shows the image stored at a given local path.
 */
public class ImageViewFragment extends Fragment {

    /**
     * Set by onCreateView; init looks up its views here, so init can only run after the view is
     * created.
     */
    ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes such as rotation; onCreateView still
        // runs again each time and rebuilds the view from the arguments.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_imageviewer, container, false);

        // Arguments must be set before the view is created, and "path" must be present, since new
        // File(path) below throws on null.
        final String imageUrl = getArguments().getString("url");
        final String path = getArguments().getString("path");
        final String body = getArguments().getString("body");
        final long timeStamp = getArguments().getLong("timeStamp");

        TextView bodyPreview = (TextView) rootView.findViewById(R.id.bodyPreview);
        bodyPreview.setText(body);
        TextUtil.highlight(null, bodyPreview, ColorMap.getColor(PrefUtil.getStyle(getContext()), ColorMap.TAG_COLOR), null);

        // Month, day and minute are unpadded, and H is a 0–23 hour, so 00:05 shows as "0:5" after
        // the AM/PM marker.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy. M. d. a H:m");
        // DateFormat.format(Object) accepts the long as epoch milliseconds, so no Date has to be
        // wrapped around it.
        String ftime = format1.format(timeStamp);
        ((TextView) rootView.findViewById(R.id.timeStamp)).setText(ftime);

        Log.d("jm.lee", "viewer url : " + imageUrl + ", path : " + path);

        final TouchImageView imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
        imageView.setMaxZoom(3.0f);
        // Width and height come from UIUtil and are written into the existing layout params, which
        // take effect at the next layout pass.
        imageView.getLayoutParams().width = UIUtil.getWidth(getContext());
        imageView.getLayoutParams().height = UIUtil.getHeight(getContext());

        File file = new File(path);
        if(file != null && file.exists()) {
            // Any path containing ".gif" goes to the GIF branch, and the test is case-sensitive:
            // "a.GIF" is decoded as a bitmap, while "x.gif.jpg" is treated as a GIF.
            if(path != null && path.lastIndexOf(".gif") != -1) {
                Glide.with( getActivity() )
                        .load( file )
                        .asGif()
                        .thumbnail(0.03f)
                        .crossFade()
                        .listener( new RequestListener<File, GifDrawable>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<GifDrawable> target, boolean isFirstResource) {
                                BitmapUtil.setNoImage(imageView, false);
                                // Returning false leaves the failure unconsumed, so Glide still
                                // runs the target's own failure handling after the no-image state
                                // is set.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, File model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .diskCacheStrategy( DiskCacheStrategy.SOURCE )
                        .into( imageView );
            } else {
                // Read only the image bounds to load it at its original size
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeFile then allocates no pixels and returns null, only filling outWidth and
                // outHeight (for example 4000 and 3000 for a 4000×3000 photo), which override
                // below uses instead of the view size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                Glide.with(getActivity())
                        .load(file)
                        .asBitmap()
                        // An undecodable file leaves -1, which override refuses: it is loaded at its own size and
                        // the failed load shows the placeholder.
                        .override(options.outWidth > 0 ? options.outWidth : Target.SIZE_ORIGINAL,
                                options.outHeight > 0 ? options.outHeight : Target.SIZE_ORIGINAL)
                        .thumbnail(0.05f)
                        .listener(new RequestListener<File, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                                Log.d("jm.lee", "viewer path : " + path);
                                BitmapUtil.setNoImage(imageView, false);

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into( imageView );
            }

        } else {
            // A missing file skips Glide entirely and shows the no-image state at once.
            BitmapUtil.setNoImage(imageView, false);
        }

        return rootView;
    }

    /**
     * Binds the same views as onCreateView with fewer steps: the highlight color is the fixed
     * 0xffec2028 for any style, the time uses a padded 12-hour pattern, and neither image load has
     * a size override, thumbnail or failure listener.
     */
    private void init() {
        getArguments().getString("url");
        final String path = getArguments().getString("path");
        final String body = getArguments().getString("body");
        final long timeStamp = getArguments().getLong("timeStamp");

        TextView bodyPreview = (TextView) rootView.findViewById(R.id.bodyPreview);
        bodyPreview.setText(body);
        if("h".equals(PrefUtil.getStyle(getContext()))) {
            TextUtil.highlight(null, bodyPreview, 0xffec2028, null);
        } else {
            TextUtil.highlight(null, bodyPreview, 0xffec2028, null);
        }

        // Gives zero-padded 12-hour time with no AM/PM marker, so 13:05 and 01:05 both show as
        // "01:05".
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd hh:mm");
        String ftime = format1.format(new Date(timeStamp));
        ((TextView) rootView.findViewById(R.id.timeStamp)).setText(ftime);

        TouchImageView imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
        imageView.setMaxZoom(3.0f);

        // Uses the same case-sensitive ".gif" test as onCreateView.
        if(path != null && path.lastIndexOf(".gif") != -1) {
            Glide.with(getActivity())
                    .load(new File(path))
                    .asGif()
                    .into(imageView);

        } else {
            Glide.with(getActivity())
                    .load(new File(path))
                    .asBitmap()
                    .into(imageView);
        }
    }
}
