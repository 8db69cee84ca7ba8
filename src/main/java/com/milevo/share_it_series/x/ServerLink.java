package com.milevo.share_it_series.x;

/**
 * One playable link of an episode: the label shown in the play dialog and the file URL.
 */
public class ServerLink {

    private String label;
    private String file;

    /**
     * Leaves both the label and the file null.
     */
    public ServerLink() {
    }

    public ServerLink(String label, String file) {
        this.label = label;
        this.file = file;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
