package com.torrazo.debugGUI;

/**
 * Returning true hides the item only in user mode.
 */
public interface HideInUserMode {
    /**
     * Decide whether an Element or adjust function should be shown in user mode.
     * @return true, if this Function or Element should be hidden in user mode.
     */
    boolean hideInUserMode();
}
