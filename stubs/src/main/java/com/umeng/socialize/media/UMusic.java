// Stand-in for the Umeng socialize SDK's UMusic: music (or video) link to share, with title, thumbnail, description.
package com.umeng.socialize.media;

public class UMusic {
    final String url;
    String title;
    UMImage thumb;
    String description;

    public UMusic(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
