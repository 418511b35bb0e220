// Stand-in for the ad SDK's manager: it has no ad to attach.
package pl.valmedex;

import android.app.Activity;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
    }
}
