// Stand-in for the Umeng socialize SDK's UMusic: music link to share, with title, thumbnail,
// description; the stand-in shares nothing, so none is kept.
package com.umeng.socialize.media;

public class UMusic {
    public UMusic(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
