package com.torrazo.debugGUI;

/**
 * Register access used by the GUI. JTAGAvalon implements it with native calls.
 */
public interface MMI
{
    /** Read one register, get the answer */
    int read(int at);
    /** Write to one register. At the end of this, the register has that value. */
    void write(int at,int value);
    /**
     * In order to synchronised the memory mapped interface with other
     * memory mapped interfaces, return a mutex. Then hold the mutex
     * over all read and write accesses which will talk the same hardware.
     */
    Object getMutex();
    void close();
}
