/*
 * A one-shot flag that threads can block on: set() turns it on and wakes every waiter under this
 * object's monitor, and the waitUntilSet methods return once it is on. Nothing in the class clears
 * it again.
 */
package altera.util;

/**
 * This class provides helper utility functions to more easily support
 * blocking Java code.
 */
public class Event
{
    private volatile boolean flag = false;
    
    public synchronized boolean isSet()
    {
        return flag;
    }

    public synchronized void set()
    {
        this.flag = true;
        this.notifyAll();
    }
    
    public synchronized void waitUntilSet() throws InterruptedException
    {
        while (!flag) {
            wait();
        }
    }

    public synchronized void waitUntilSet(long timeout) 
            throws InterruptedException 
    {
        long expire = timeout, startTime;
        
        while (!flag && expire > 0) {
            startTime = System.currentTimeMillis();
            wait(expire);
            // Subtracting the time actually waited keeps early wakeups from restarting the full
            // timeout, e.g. 100 ms with a wakeup after 30 ms waits at most 70 ms more; a timeout
            // of zero or less returns at once.
            expire -= (System.currentTimeMillis() - startTime);
        }
    }
}
