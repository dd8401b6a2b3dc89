// Stand-in for DevRing's ProgressInfo (com.ljy.devring, not served): the progress of one download or upload.
package com.ljy.devring.http.support.body;

public class ProgressInfo {

    private final long id;
    private int percent;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** Percentage done, 0-100. */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
