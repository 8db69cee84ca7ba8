package com.milevo.share_it_series.x;

/**
 * One row of the app list: the app id, its developer id and its icon path.
 */
public class ShareApp {

    /**
     * All three fields stay null until they are set; there is no constructor that takes them.
     */
    private String appId;
    private String developerId;
    private String imageUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
