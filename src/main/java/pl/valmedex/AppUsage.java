/*
 * Mutable record of one app's usage: its package name, the time of its last launch and how often
 * it was launched, read by AppUsageAdapter to fill a row.
 */
package pl.valmedex;

public class AppUsage {
    private String packageName;
    private long lastLaunchTime;
    /**
     * AppUsageAdapter divides this by its total to get a percentage.
     */
    private int launchCount;

    public AppUsage(String packageName, long lastLaunchTime) {
        // Starts the count at 0; a lastLaunchTime of 0 is shown as a blank time by the adapter.
        this(packageName, lastLaunchTime, 0);
    }

    public AppUsage(String packageName, long lastLaunchTime, int launchCount) {
        this.packageName = packageName;
        this.lastLaunchTime = lastLaunchTime;
        this.launchCount = launchCount;
    }

    /**
     * Leaves the package name null and both numbers 0, so the setters must be called before the
     * record is bound to a row.
     */
    public AppUsage() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }
}
