// Stand-in for the ad SDK's callbacks.
package pl.valmedex;

public class AdCallbacks {

    public interface OnDoneListener {
        void onDone();
    }
}
