/*
 * Mutable retry bookkeeping: a label, a timestamp, and counters that start at one retry and zero
 * failures.
 */
package push.task;

public class RetryState {
	public String label;
	public long timestamp;
	public int retryCount = 1;
	public int failures = 0;

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
