/* Stand-in for Umeng share's UMWeb (a share service, not rebuilt here): a web page to share. */
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
