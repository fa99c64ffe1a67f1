/*
 * Supplies the drawables for Html.fromHtml's <img> tags. getDrawable returns an empty UrlDrawable
 * at once and starts an ImageLoader request. When the bitmap arrives, the listener sizes it, fills
 * in the placeholder, and sets the TextView's text again so layout picks up the new bounds. The
 * same UrlDrawable object is held by the span and by the listener, which is how the loaded image
 * reaches the text.
 */
package com.pribedor.placeapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Loads the images of an HTML text shown in a TextView. Each <img> first takes no room; when its
 * bitmap arrives it is scaled to the TextView's width at most and the text is laid out again.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final TextView mTextView;

    public HtmlImageGetter(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // A missing src gets a placeholder with no image, which stays zero-sized and draws
        // nothing.
        if (source == null || source.length() == 0) {
            return drawable;
        }
        ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // A failed or cancelled load leaves the placeholder empty and zero-sized.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                Drawable image = new BitmapDrawable(mTextView.getResources(), loadedImage);
                int width = loadedImage.getWidth();
                int height = loadedImage.getHeight();
                // The width inside the paddings. It is 0 or less before the TextView is laid out,
                // and in that case the image keeps its natural size.
                int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    // The height is scaled first, while width still holds the original value: a
                    // 2000 x 1000 bitmap with 500 px of room becomes 500 x 250. Multiplying before
                    // dividing keeps integer precision.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                image.setBounds(0, 0, width, height);
                // Both drawables need the bounds: the span measures the placeholder, and the
                // placeholder's draw paints the inner image within that image's own bounds.
                drawable.setBounds(0, 0, width, height);
                drawable.image = image;
                // Setting the same text again makes the TextView measure the new image size.
                mTextView.setText(mTextView.getText());
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        return drawable;
    }

    /** Stands in for an image until it is loaded, then draws it. */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Written by the load listener and read by draw; null until the bitmap arrives.
         */
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
