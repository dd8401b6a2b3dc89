/*
 * Width-to-height ratio kept in lowest terms and shared between callers. of() divides both values
 * by their gcd and goes through the nested static cache, creating an instance only when the lookup
 * there returns null, so equal ratios give the same object. Instances are ordered by float ratio.
 * They are parcelled as two ints that are read back through of().
 */
package com.cydavio.wit.view.customcamera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    /**
     * Outer keys are reduced widths and inner keys are reduced heights, as passed by of().
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache =
            new SparseArrayCompat<>(16);

    private final int width;
    private final int height;

    /**
     * 最大公约数
     */
    private static int gcd(int width, int height) {
        int a = width;
        int b = height;
        // Euclid's algorithm: gcd(1920, 1080) goes 1920,1080 → 1080,840 → 840,240 → 240,120 →
        // 120,0 and returns 120.
        while (b != 0) {
            int c = a;
            a = b;
            b = c % b;
        }
        return a;
    }

    /**
     * 通过宽和高算最简宽高比
     *
     * @param width  图片的宽
     * @param height 图片的高
     */
    public static AspectRatio of(int width, int height) {
        int gcd = gcd(width, height);
        // 1920x1080 thus becomes 16:9; of(0, 0) has gcd 0, so the division throws
        // ArithmeticException.
        width /= gcd;
        height /= gcd;
        // 缓存相同的
        SparseArrayCompat<AspectRatio> ratios = cache.f(width);
        if (ratios == null) {
            AspectRatio ratio = new AspectRatio(width, height);
            ratios = new SparseArrayCompat<>();
            ratios.j(height, ratio);
            cache.j(width, ratios);
            return ratio;
        } else {
            AspectRatio ratio = ratios.f(height);
            if (ratio == null) {
                ratio = new AspectRatio(width, height);
                ratios.j(height, ratio);
            }
            return ratio;
        }
    }

    /**
     * 构造一个新的宽高比例实例
     *
     * @param width  X分量       图片的宽
     * @param height Y分量       图片的高
     */
    private AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int compareTo(AspectRatio another) {
        // Equal ratios give 0; others are ordered by float value, so 16:9 (about 1.78) against 4:3
        // (about 1.33) gives 1.
        if (equals(another)) {
            return 0;
        }
        // 直接比较宽高比
        return getRatio() - another.getRatio() > 0 ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // Every instance comes from of(), so both sides are in lowest terms and equal components
        // mean equal ratios.
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return width == ratio.width && height == ratio.height;
        }
        return false;
    }

    /**
     * For 16:9 the rotated width is 16 << 16 = 1048576, and XOR with 9 gives 1048585.
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }


    public float getRatio() {
        return (float) width / height;
    }

    @Override
    public String toString() {
        return width + ":" + height;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * 从 Parcel 中还原实例
     */
    public static final Parcelable.Creator<AspectRatio> CREATOR =
            new Parcelable.Creator<AspectRatio>() {
                @Override
                public AspectRatio createFromParcel(Parcel source) {
                    // Width is read before height, matching writeToParcel, and of() returns the
                    // cached instance.
                    return AspectRatio.of(source.readInt(), source.readInt());
                }

                @Override
                public AspectRatio[] newArray(int size) {
                    return new AspectRatio[size];
                }
            };

}
