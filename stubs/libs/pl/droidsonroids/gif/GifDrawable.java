// Stand-in for android-gif-drawable's GifDrawable (its native decoder runs on Android only): shows the GIF's first frame, decoded with BitmapFactory, and keeps the playback settings.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * A drawable of a GIF. BitmapFactory decodes only the first frame, so that frame is what is
 * drawn; start() and stop() mark it running or not, and the speed and loop count are kept.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private float speed = 1f;
    private int loopCount = 0;
    private boolean running = false;

    /** Reads the GIF from the stream; throws IOException when it cannot be decoded. */
    public GifDrawable(InputStream stream) throws IOException {
        firstFrame = BitmapFactory.decodeStream(stream);
        if (firstFrame == null) {
            throw new IOException("The stream holds no decodable image");
        }
    }

    /** Sets the playback speed factor (1 is the GIF's own speed). */
    public void setSpeed(float factor) {
        speed = factor;
    }

    /** How many times the animation plays; 0 means forever. */
    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return firstFrame.hasAlpha() || paint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }
}
