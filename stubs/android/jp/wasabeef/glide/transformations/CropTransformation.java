// Stands in for jp.wasabeef:glide-transformations (Glide 3 line), CropTransformation with the
// centre crop, which no registry serves.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Scales the image to fill width x height and keeps its centre.
 */
public class CropTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;
    private final int width;
    private final int height;

    public CropTransformation(Context context, int width, int height) {
        this.pool = Glide.get(context).getBitmapPool();
        this.width = width;
        this.height = height;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = pool.get(width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        new Canvas(bitmap).drawBitmap(source, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return BitmapResource.obtain(bitmap, pool);
    }

    @Override
    public String getId() {
        return "CropTransformation(width=" + width + ", height=" + height + ")";
    }
}
