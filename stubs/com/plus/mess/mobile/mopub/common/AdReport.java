// Stand-in for the ad SDK's ad report: holds the report's text.
package com.plus.mess.mobile.mopub.common;

public class AdReport {
    private final String text;

    public AdReport(String text) {
        this.text = text;
    }

    public String b() {
        return text;
    }
}
