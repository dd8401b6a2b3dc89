/*
 * Abstract row reader that gives subclasses reusable per-instance scratch arrays. It also offers
 * static helpers that nudge run counts up or down by score and match counts against a list of
 * patterns. The getters hand out the arrays themselves, so anything written into them persists in
 * the reader between calls.
 */
package barcode.decode;

import com.google.zxing.NotFoundException;

import reader.RowReader;

/**
 * 相对特别的读行模式
 */
public abstract class RowPatternReader extends RowReader {

    private final int[] fourCounts = new int[4];
    private final int[] eightCounts = new int[8];
    private final float[] fourLevels = new float[4];
    private final float[] fourScores = new float[4];

    /**
     * Both half arrays have length 8 / 2 = 4.
     */
    private final int[] halfCounts = new int[eightCounts.length / 2];
    private final int[] halfCountsAlt = new int[eightCounts.length / 2];

    protected RowPatternReader() {
        super();
    }

    /**
     * scores must have at least counts.length entries, and strict < keeps the first index on ties.
     * Example: scores {0.5, 0.2, 0.2, 0.9} pick index 1, whose count drops by one.
     */
    protected static void decrementMinIndex(int[] counts, float[] scores) {
        int index = 0;
        float min = scores[index];
        for (int i = 1; i < counts.length; i++) {
            float current = scores[i];
            if (current < min) {
                index = i;
                min = current;
            }
        }
        counts[index]--;
    }

    /**
     * Mirror of decrementMinIndex: the first largest score wins, so scores {0.1, 0.7, 0.7, 0.3}
     * raise counts[1].
     */
    protected static void incrementMaxIndex(int[] counts, float[] scores) {
        int index = 0;
        float max = scores[index];
        for (int i = 1; i < counts.length; i++) {
            float current = scores[i];
            if (current > max) {
                index = i;
                max = current;
            }
        }
        counts[index]++;
    }

    /**
     * Needs at least four counts: the ratio uses the first four, while the min and max scan the
     * whole array. Example: {5,5,1,1} gives 10/12 ≈ 0.833, which lies between about 0.792 and
     * 0.893, and 5 < 10, so the result is true. If the four sum to 0, the ratio is NaN and the
     * range check fails.
     */
    protected static boolean isBalancedRun(int[] counts) {
        int firstHalfCount = counts[0] + counts[1];
        int secondHalfCount = firstHalfCount + counts[2] + counts[3];
        float fraction = (float) firstHalfCount / secondHalfCount;
        // fraction 需在 [19/24, 25/28] 范围内
        if (!(fraction >= 19f / 24f && fraction <= 25f / 28f)) {
            return false;
        }
        // 最大数量 与 最小数量 | 需要小于10倍
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int runCount : counts) {
            if (runCount > max) {
                max = runCount;
            }
            if (runCount < min) {
                min = runCount;
            }
        }
        return max < 10 * min;
    }

    /**
     * Returns the first pattern whose patternMatchVariance, called with 0.45, is below 0.2, so
     * earlier patterns win. If none qualifies, it throws ZXing's NotFoundException.
     */
    protected static int findBestPatternIndex(int[] counts, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            int[] pattern = patterns[i];
            if (patternMatchVariance(counts, pattern, 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Returns the live array, not a copy, so callers fill it in place.
     */
    protected final int[] getEightCounts() {
        return eightCounts;
    }

    protected final int[] getFourCounts() {
        return fourCounts;
    }

    protected final int[] getHalfCountsAlt() {
        return halfCountsAlt;
    }

    protected final float[] getFourScores() {
        return fourScores;
    }

    protected final int[] getHalfCounts() {
        return halfCounts;
    }

    protected final float[] getFourLevels() {
        return fourLevels;
    }
}
