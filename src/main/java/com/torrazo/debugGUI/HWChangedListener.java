package com.torrazo.debugGUI;

/** Listener notified when the hardware state changes,
 * e.g. for the tree model of elements or an information window.
 */

public interface HWChangedListener {
    /**
     * Takes no arguments; listeners must re-read whatever state they show.
     */
    void hardwareChanged();
}
