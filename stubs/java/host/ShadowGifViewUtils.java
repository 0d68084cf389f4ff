package host;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the GIF library's native decoder, which cannot load on this JVM: the resource is never
 * taken as a GIF, so GifImageView falls back to showing it as a plain bitmap, as ImageView does.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils")
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean background, int resId) {
        return false;
    }
}
