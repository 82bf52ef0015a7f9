/*
 * Turns drawable resources into bitmaps, optionally recolored through a lighting filter, and sets
 * them on image views; it also styles a view's gradient background and shows a placeholder image.
 * setTintedImage chains toBitmap into tint, while applyStrokeColor reads the saved theme style
 * from ThemePrefs to choose its colors.
 */
package com.veldavia.pickle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.belvalor.ui.R;
import com.belvalor.ui.ColorPalette;

/*
 * Utility functions for converting images.
 */
public class ImageUtils {

    /**
     * Returns a new bitmap of the source's size, the source drawn through a lighting filter. The
     * filter multiplies each colour channel by the matching channel of color and adds 1, which
     * raises only the blue channel by one step. Alpha is unchanged.
     */
    public static Bitmap tint(Bitmap sourceBitmap, int color) {
        final Bitmap bitmapResult = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(color, 1));

        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * A BitmapDrawable hands back its own bitmap rather than a copy; any other drawable is drawn
     * into a new ARGB bitmap at its intrinsic size, and null input yields null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Bitmap.createBitmap throws when a size is zero or negative, which is what
        // getIntrinsicWidth and getIntrinsicHeight report for drawables with no intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static void setTintedImage(Context context, ImageView imageView, int imageResId, int tintColor) {
        Drawable d = context.getResources().getDrawable(imageResId);
        Bitmap bitmap = toBitmap(d);
        imageView.setImageBitmap(tint(bitmap, tintColor));
    }

    public static void setDrawableImage(Context context, ImageView imageView, int imageResId) {
        Drawable d = context.getResources().getDrawable(imageResId);
        Bitmap bitmap = toBitmap(d);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The background must resolve, through getCurrent, to a GradientDrawable or the cast fails.
     * With fill, both fill and stroke take color; otherwise style h fills with color and strokes
     * with the palette tint, and any other style gets a white fill outlined in color.
     */
    public static void applyStrokeColor(View view, int color, boolean fill) {
        // Half a dp truncated to whole pixels: density 3 gives 1.5, stroked at 1px, while density
        // 1 gives 0.5, stroked at 0.
        final float strokePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, .5f, view
                .getContext().getResources().getDisplayMetrics());

        GradientDrawable gd = (GradientDrawable) view.getBackground().getCurrent();

        boolean isDarkGroup = "h".equals(ThemePrefs.getStyle(view.getContext()));
        if (fill) {
            gd.setColor(color);
            gd.setStroke((int) strokePx, color);
        } else if (isDarkGroup) {
            gd.setColor(color);
            gd.setStroke((int) strokePx,
                    ColorPalette.getColor("h", ColorPalette.tintIndex));
        } else {
            gd.setColor(Color.WHITE);
            gd.setStroke((int) strokePx, color);
        }
    }

    public static void setPlaceholder(final ImageView imageView, boolean setDimColor) {
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        if (setDimColor) {
            imageView.setBackgroundColor(0xffe6e6e6);
        }
        // The image is set in a posted runnable, so it lands after messages already queued for the
        // view, while the scale type and background apply at once.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(R.drawable.noimg);
            }
        });
    }
}
