// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK): a shared web page (link card).
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
