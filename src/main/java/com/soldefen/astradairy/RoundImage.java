/*
 * Paints a bitmap as a circle with an anti-aliased paint whose shader is the bitmap itself, so
 * only the pixels inside the circle appear.
 */
package com.soldefen.astradairy;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle, for round profile pictures.
 */
public class RoundImage extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint;

    public RoundImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle sits at the bitmap's centre in the bitmap's own pixel coordinates, not the
        // drawable's bounds; a 200×100 bitmap gives centre (100, 50) and radius 50, cutting 50
        // pixels off each side.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

}
