/*
 * Records a decoded value with its run counts and two points on one row, at the start's left and
 * right edges. Equality and hashCode use value only, so results with the same value at different
 * positions are equal.
 */
package barcode.decode;

import com.google.zxing.ResultPoint;

public final class ScanResult {

    private final int value;

    private final int[] counts;

    private final ResultPoint[] points;

    /**
     * counts is kept by reference. Example: rowNumber 12 with edges 3 and 40 gives points (3, 12)
     * and (40, 12).
     */
    public ScanResult(int value, int[] counts, int startLeftEdge, int startRightEdge, int rowNumber) {
        this.value = value;
        this.counts = counts;
        float y = (float) rowNumber;
        this.points = new ResultPoint[]{new ResultPoint((float) startLeftEdge, y),
                new ResultPoint((float) startRightEdge, y)};
    }

    /**
     * 检测到的点
     */
    public ResultPoint[] getPoints() {
        return points;
    }

    public int[] getCounts() {
        return counts;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ScanResult)) {
            return false;
        }
        ScanResult other = (ScanResult) obj;
        return value == other.value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
