/*
 * Plain holder of app id, version string and region; toString joins the app id, the literal null
 * and the region with pipes, for example a|null|r.
 */
package push.task;

public class PushInfo {
	public String appId;
	public String supportHmsVersion;
	public String region;

	@Override
	public String toString() {
		return this.appId + "|" + (String) null + "|" + this.region;
	}
}
