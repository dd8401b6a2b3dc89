package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class e_2 {

    /**
     * These are the resource types decoded as GIFs. Any other type makes the helpers below return
     * false.
     */
    static final List<String> a = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * Only a GifDrawable gets pos. Other drawables, null included, are ignored.
     */
    static void a(int pos, Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).h(pos);
        }
    }

    /**
     * Ratio of the screen density to the density of the given resource
     *
     * @param resources application resources
     * @param resId     resource identifier
     * @return density scale, 1 if either density is unknown
     */
    static float b(@NonNull Resources resources, @DrawableRes @RawRes int resId) {
        TypedValue value = new TypedValue();
        resources.getValue(resId, value, true);
        int resourceDensity = value.density;
        // DENSITY_DEFAULT counts as 160 dpi, and DENSITY_NONE becomes 0 so the ratio falls back to
        // 1. For example, a 160 dpi resource on a 480 dpi screen gives 3.0.
        if (resourceDensity == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (resourceDensity == TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }
        int screenDensity = resources.getDisplayMetrics().densityDpi;
        if (resourceDensity > 0 && screenDensity > 0) {
            return screenDensity / (float) resourceDensity;
        }
        return 1;
    }

    static a_2 c(ImageView view, AttributeSet attrs, int defStyle, int defStyleRes) {
        final a_2 resourceAttributes;
        // With no attributes, or in the layout editor, defaults are returned and no loop count is
        // applied.
        if (attrs == null || view.isInEditMode()) {
            return new a_2();
        } else {
            resourceAttributes = new a_2(view, attrs, defStyle, defStyleRes);
        }
        int loopCount = resourceAttributes.b;
        // A negative count, which includes the -1 default when the attribute is unset, leaves both
        // drawables as they are.
        if (loopCount >= 0) {
            e_2.a(loopCount, view.getDrawable());
            e_2.a(loopCount, view.getBackground());
        }
        return resourceAttributes;
    }

    static boolean d(ImageView view, Uri uri) {
        if (uri != null) {
            try {
                // An unreadable or undecodable uri leaves the view unchanged and returns false.
                view.setImageDrawable(new GifDrawable(view.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    static boolean e(ImageView view, boolean isSrc, int id) {
        final Resources resources = view.getResources();
        if (resources != null) {
            try {
                String type = resources.getResourceTypeName(id);
                // Unsupported types, and resources that fail to decode, return false and leave the
                // view unchanged.
                if (!a.contains(type)) {
                    return false;
                } else {
                    GifDrawable gif = new GifDrawable(resources, id);
                    if (isSrc) {
                        view.setImageDrawable(gif);
                    } else {
                        view.setBackground(gif);
                    }
                    return true;
                }
            } catch (IOException | Resources.NotFoundException e) {
                // 资源无法解码为 GIF
            }
        }
        return false;
    }

    static class a_2 extends b_2 {

        /**
         * 源资源id
         */
        final int c;
        /**
         * 背景资源id
         */
        final int d;

        a_2(ImageView view, AttributeSet attrs, int defStyle, int defStyleRes) {
            super(view, attrs, defStyle, defStyleRes);
            c = a(view, attrs, true);
            d = a(view, attrs, false);
        }

        /**
         * Returns resId only for a GIF-capable type that failed to decode. A resource already
         * applied as a GIF by e() gives 0, as does one that is absent or of another type.
         */
        private static int a(ImageView view, AttributeSet attrs, boolean isSrc) {
            // Reads android:src or android:background straight from the XML attributes, giving 0
            // when the attribute is absent.
            int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", isSrc ? "src" : "background", 0);
            if (resId > 0) {
                String type = view.getResources().getResourceTypeName(resId);
                if (e_2.a.contains(type) && !e_2.e(view, isSrc, resId)) {
                    return resId;
                }
            }
            return 0;
        }

        a_2() {
            c = 0;
            d = 0;
        }
    }

    static class b_2 {

        /**
         * 冻结效果动画
         */
        boolean a;
        /**
         * 循环次数
         */
        final int b;

        b_2(View view, AttributeSet attrs, int defStyle, int defStyleRes) {
            // The TypedArray is recycled once read. When unset, freezesAnimation defaults to false
            // and loopCount to -1.
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, j_2.GifView, defStyle, defStyleRes);
            a = typedArray.getBoolean(j_2.GifView_freezesAnimation, false);
            b = typedArray.getInt(j_2.GifView_loopCount, -1);
            typedArray.recycle();
        }

        /**
         * These match the values used when the attributes are absent.
         */
        b_2() {
            a = false;
            b = -1;
        }
    }
}
