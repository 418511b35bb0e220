// Stand-in for the ad SDK's loader callbacks.
package pl.valmedex;

public class AdLoader {

    public interface Callback {
        void onComplete();
    }

    public interface Listener {
        void onFinished();
    }
}
