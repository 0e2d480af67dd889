// Stand-in for HtmlTextView's HtmlHttpImageGetter: loads <img> sources over HTTP in the background into placeholders.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView) {
        this(textView, null, false);
    }

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        Placeholder placeholder = new Placeholder();
        new Thread(() -> {
            try {
                URL url = baseUrl == null ? new URL(source) : new URL(new URL(baseUrl), source);
                try (InputStream in = url.openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) container.post(() -> show(placeholder, bitmap));
                }
            } catch (IOException ignored) {
                // the placeholder stays empty
            }
        }).start();
        return placeholder;
    }

    /** Sizes the loaded image (to the text width if matchParentWidth or if wider) and lays the text out again. */
    private void show(Placeholder placeholder, Bitmap bitmap) {
        Drawable image = new BitmapDrawable(container.getResources(), bitmap);
        int w = image.getIntrinsicWidth(), h = image.getIntrinsicHeight();
        int avail = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (avail > 0 && (matchParentWidth || w > avail)) {
            h = h * avail / w;
            w = avail;
        }
        image.setBounds(0, 0, w, h);
        placeholder.image = image;
        placeholder.setBounds(0, 0, w, h);
        container.setText(container.getText());
    }

    private static class Placeholder extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) image.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
