package com.milevo.share_it_series.x;

/**
 * One series type from the app config's "types" rows: path, title and picture URL (subtitle).
 */
public class Serie {

    private String path;
    private String title;
    /**
     * Holds a picture URL, not text.
     */
    private String subtitle;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
