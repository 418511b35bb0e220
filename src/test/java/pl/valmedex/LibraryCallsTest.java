/*
 * Robolectric tests that drive the app's helper classes through their public calls. XmlUtils is
 * fed small XML documents parsed inline, and WebViewHelper is checked through the WebView's shadow
 * and the captured log. The class-name factories and AdViewFactory are checked against the ad SDK
 * classes, and AppUsageAdapter against one installed and one uninstalled package. Each test builds
 * its own input, and the Robolectric application is the only thing they share.
 */
package pl.valmedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevo.messenger.tell.MainScreenTest;
import com.melnevo.messenger.tell.R;
import com.plus.mess.mobile.mopub.common.AdReport;
import com.plus.mess.mobile.mopub.mobileads.h;
import com.plus.mess.mobile.mopub.mobileads.j;
import com.plus.mess.mobile.mopub.nativeads.MoPubCustomEventNative;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The runner supplies the Android framework classes, and the shadowOf calls below read state the
 * real WebView does not expose.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Parses with a default, non-namespace-aware factory and keeps whitespace text nodes, so
     * padded text such as " a.mp4 " reaches XmlUtils unchanged.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void xmlUtilsFindsChildrenElementsTextsAndAttributes() throws Exception {
        // Two media children: the first has padded text and width 320, and the second is an image.
        // The empty tracking element must be skipped by every name filter.
        Document doc = parse("<ad><media type=\"video\" width=\"320\"> a.mp4 </media><media type=\"image\">b.png</media><tracking/></ad>");
        Node root = doc.getDocumentElement();

        assertEquals(2, XmlUtils.getChildren(root, "media").size());
        // The value list is a set of accepted values, so "image" alone is enough to pick the
        // second media.
        Node image = XmlUtils.findFirstChildWithAttr(root, "media", "type", Arrays.asList("image", "gif"));
        assertEquals("b.png", XmlUtils.getText(image));
        // The text " a.mp4 " comes back as "a.mp4", so getText trims.
        assertEquals("a.mp4", XmlUtils.getText(XmlUtils.findFirstChild(root, "media")));
        assertEquals(Integer.valueOf(320), XmlUtils.getIntAttribute(XmlUtils.findFirstChild(root, "media"), "width"));
        // The Document-level lookups take the whole Document rather than a node. They return
        // trimmed texts in document order.
        assertEquals("a.mp4", XmlUtils.getFirstText(doc, "media"));
        assertEquals("b.png", XmlUtils.getFirstTextWithAttr(doc, "media", "type", "image"));
        assertEquals(Arrays.asList("a.mp4", "b.png"), XmlUtils.getAllTexts(doc, "media"));
        assertEquals(Collections.singletonList("a.mp4"), XmlUtils.getAllTextsWithAttr(doc, "media", "type", "video"));
    }

    @Test
    public void xmlUtilsAttributeMatchingAndMissingOrNullCases() throws Exception {
        // The width "wide" is not a number, and the second media has no attributes and no text.
        Document doc = parse("<ad><media type=\"video\" width=\"wide\"/><media/></ad>");
        Node root = doc.getDocumentElement();
        Node video = XmlUtils.findFirstChild(root, "media");

        // A null attribute name or a null value list means no filter, so both calls match.
        assertTrue(XmlUtils.matchesAttribute(video, null, Arrays.asList("video")));
        assertTrue(XmlUtils.matchesAttribute(video, "type", null));
        assertFalse(XmlUtils.matchesAttribute(video, "type", Arrays.asList("image")));
        // This XML has no whitespace between tags, so item(1) is the bare second media. With no
        // type attribute, it fails the match.
        assertFalse(XmlUtils.matchesAttribute(root.getChildNodes().item(1), "type", Arrays.asList("video")));
        // No match gives an empty list here but null from findFirstChildWithAttr, so callers must
        // check each case differently.
        assertTrue(XmlUtils.getChildrenWithAttr(root, "media", "type", Arrays.asList("image")).isEmpty());
        assertNull(XmlUtils.findFirstChildWithAttr(root, "media", "type", Arrays.asList("image")));

        // A null node gives null from getChildren, but getAllTexts on a null document gives an
        // empty list.
        assertNull(XmlUtils.getChildren(null, "media"));
        assertNull(XmlUtils.findFirstChild(root, null));
        // A self-closing element yields null, not "".
        assertNull(XmlUtils.getText(video));
        // An unparsable value and a missing attribute both give null rather than an exception.
        assertNull(XmlUtils.getIntAttribute(video, "width"));
        assertNull(XmlUtils.getIntAttribute(video, "height"));
        assertNull(XmlUtils.getAttribute(video, "height"));
        assertNull(XmlUtils.getFirstText(doc, "none"));
        assertNull(XmlUtils.getFirstText(null, "media"));
        assertTrue(XmlUtils.getAllTexts(null, "media").isEmpty());
    }

    @Test
    public void webViewHelperConfirmsAndLogsDialogsAndResetsTheView() {
        WebView webView = new WebView(app);
        WebViewHelper.suppressDialogs(webView);
        final boolean[] confirmed = new boolean[1];
        // The receiver records the value the client settled the JsResult with: true for confirm,
        // false for cancel.
        JsResult result = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = result.getResult();
            }
        });
        // Returning true tells the WebView the client handled the confirm itself, so no dialog is
        // shown.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "about:blank", "Leave?", result));
        assertTrue(confirmed[0]);
        // The message is the first log entry under the tag "valmedex".
        assertEquals("Leave?", ShadowLog.getLogsForTag("valmedex").get(0).msg);

        // A URL is loaded first, so the reset can be seen replacing it.
        webView.loadUrl("file:///android_asset/page.html");
        WebViewHelper.resetWebView(webView, true);
        // With true as the second argument, the reset leaves "" as the last loaded URL and also
        // pauses the view.
        assertEquals("", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).wasOnPauseCalled());
    }

    @Test
    public void factoriesCreateByClassNameAndRefuseOtherTypes() throws Exception {
        // The factory builds the exact named class, not a subclass or wrapper.
        assertSame(h.class, CustomEventFactory.create(h.class.getName()).getClass());
        // A null class name falls back to MoPubCustomEventNative.
        assertTrue(CustomEventNativeFactory.create(null) instanceof MoPubCustomEventNative);
        assertTrue(CustomEventNativeFactory.create(MoPubCustomEventNative.class.getName()) instanceof MoPubCustomEventNative);
        try {
            CustomEventFactory.create(String.class.getName());
            // AssertionError is not a ClassCastException, so it escapes the catch and fails the
            // test if create accepts a String.
            throw new AssertionError("a String is no custom event");
        } catch (ClassCastException expected) {
        }

        j view = AdViewFactory.create(app, new AdReport("report"), new h.a(), false, "key", "channel");
        // Only the context is checked; the report, media type and keys are not inspected.
        assertSame(app, view.getContext());
    }

    @Test
    public void appUsageAdapterShowsARowPerUsageWithItsShare() {
        // Only com.alpha is installed, with the label Alpha.
        MainScreenTest.install("com.alpha", "Alpha");
        ListView parent = new ListView(app);
        AppUsageAdapter adapter = new AppUsageAdapter(parent);
        // The total of 4 is the base of each share: 3 of 4 gives 75 and 1 of 4 would give 25.
        adapter.setUsages(new ArrayList<>(Arrays.asList(new AppUsage("com.alpha", 0L, 3), new AppUsage("com.beta", 0L, 1))), 4);

        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // The share is shown as a bare whole number, with no percent sign or decimals.
        assertEquals("75", ((TextView) row.findViewById(R.id.launch_percent)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.launch_count)).getText().toString());

        // com.beta is not installed: its recycled row must not keep Alpha's name
        row = adapter.getView(1, row, parent);
        // With no installed app to give a label, the row shows the package name instead.
        assertEquals("com.beta", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.launch_count)).getText().toString());
    }
}
