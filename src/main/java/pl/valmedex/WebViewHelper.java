/*
 * Two static helpers for a WebView: one optionally halts and reloads it before pausing, and one
 * installs a WebChromeClient that answers JavaScript alert, confirm, prompt and before-unload
 * dialogs itself. Setting that client replaces any chrome client set earlier, and a later
 * setWebChromeClient call discards this one.
 */
package pl.valmedex;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Optionally stops loading and blanks the page, then pauses the WebView.
     */
    public static void resetWebView(WebView w, boolean isOnPause) {
        // Stops the current load before issuing the new one, so the pending page does not finish
        // after the reload starts.
        if (isOnPause) {
            w.stopLoading();
            w.loadUrl("");
        }
        // Runs whether or not the page was reset, so callers get the pause in both cases.
        w.onPause();
    }

    /**
     * Logs JavaScript dialogs and confirms them without showing anything.
     */
    public static void suppressDialogs(WebView w) {
        w.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                LogHelper.debug(message);
                // Returning true tells the WebView the dialog was handled, so no default dialog
                // appears, and confirm lets the page's script continue.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                    String message, JsResult result) {
                LogHelper.debug(message);
                // The page's confirm() call receives true, as if the user had pressed OK.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                    String message, String defaultValue, JsPromptResult result) {
                LogHelper.debug(message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                    String message, JsResult result) {
                LogHelper.debug(message);
                // Confirming the before-unload prompt lets the navigation away from the page go
                // ahead.
                result.confirm();
                return true;
            }
        });
    }

}
