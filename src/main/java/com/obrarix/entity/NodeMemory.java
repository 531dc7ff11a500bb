/*
 * Holds the node list as one Serializable object; the fixed serialVersionUID keeps saved files
 * readable across compatible changes, and PlayNode has to stay Serializable too.
 */
package com.obrarix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * the devices of the live view, saved by PlayFragment.onStop and played again at the next start.
 */
public class NodeMemory implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<PlayNode> nodeList;
}
