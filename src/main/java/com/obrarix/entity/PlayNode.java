/*
 * Describes one device channel and derives from its parent id and channel the strings the player
 * uses; it is Serializable so it can travel in intents and be saved in NodeMemory.
 */
package com.obrarix.entity;

import java.io.Serializable;

/**
 * one channel of a device. The route is the connection string the player opens; the parent id
 * is the device that device commands go to.
 */
public class PlayNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String parentId;
    public String umid;
    public int dev_ch_no;

    public PlayNode(String name, String parentId, int channel) {
        this.name = name;
        this.parentId = parentId;
        // umid starts as the parent id and can be changed later.
        this.umid = parentId;
        this.dev_ch_no = channel;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        // E.g. parent "A1" on channel 2 gives "A1-2".
        return parentId + "-" + dev_ch_no;
    }

    public String getRoute() {
        // The stream number is fixed at 1 here; VideoCanvas.Prepare replaces it unless given a
        // negative stream.
        return "DevId=" + parentId + "&Channel=" + dev_ch_no + "&DevStreamNo=1";
    }

    public String getParentId() {
        return parentId;
    }
}
