/*
 * Position extended with its ScanResult and a count that starts at 0 and rises only through
 * increment.
 */
package barcode.decode;

final class Candidate extends Position {
    // 候选者

    private final ScanResult info;
    private int count;

    Candidate(int x, int y, ScanResult info) {
        super(x, y);
        this.info = info;
    }

    int getCount() {
        return count;
    }

    ScanResult getInfo() {
        return info;
    }

    void increment() {
        count++;
    }
}
