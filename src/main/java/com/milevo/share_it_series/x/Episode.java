package com.milevo.share_it_series.x;

/**
 * A series of a type list (path, title, picture URL in subtitle) or an episode of a season
 * (title, link, hdLink, direct).
 */
public class Episode {

    /**
     * Series rows set path, title and subtitle; episodes set title, link, hdLink and direct.
     * Fields left unset stay null, or false for direct.
     */
    private String path;
    private String title;
    private String subtitle;
    private String link;
    private String hdLink;
    /**
     * In EaTest a direct episode offers link and hdLink as "Server 1" and "Server 2".
     */
    private boolean direct;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHdLink() {
        return hdLink;
    }

    public void setHdLink(String hdLink) {
        this.hdLink = hdLink;
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }
}
