/*
 * Runs runA and runB on two threads and reports which one finished first. Each worker stores its
 * result, sets its flag under the shared lock, notifies the waiter and interrupts the other
 * worker. getA and getB return a result only after that side's flag is set. The threads are
 * created in the constructor and started in waitFor, so waitFor can succeed only once per
 * instance; a second start of a Thread throws IllegalThreadStateException.
 */
package altera.util;

/* run two pieces of code simultaneously, passing results back */

public abstract class MultiThread<A, B> {
    public enum Completed {
        ADONE, BDONE
    }

    private A resA = null;
    private B resB = null;

    private boolean finishedA;
    private boolean finishedB;

    private Thread runningA;
    private Thread runningB;

    private Object lock = new Object();

    public MultiThread() {
        runningA = new RunItA();
        runningB = new RunItB();
    }

    abstract protected A runA() throws InterruptedException;

    abstract protected B runB() throws InterruptedException;

    public Completed waitFor() throws InterruptedException {
        runningA.start();
        runningB.start();

        synchronized (lock) {

            // Keeps waiting while neither side has finished, which also covers spurious wakeups.
            while (!(finishedA) && !(finishedB)) {
                lock.wait();
            }

            // If both sides finished before the waiter reacquired the lock, A is reported.
            if (finishedA) {
                return Completed.ADONE;
            }
            if (finishedB) {
                return Completed.BDONE;
            }

            throw new RuntimeException("ASSERT");
        }

    }

    public A getA() {
        if (!finishedA) {
            throw new IllegalStateException("runA hasn't completed");
        }
        return resA;
    }

    public B getB() {
        if (!finishedB) {
            throw new IllegalStateException("runB hasn't completed");
        }
        return resB;
    }

    class RunItA extends Thread {
        public void run() {
            try {
                // The result is stored before the flag is set under the lock, so a reader that
                // sees the flag also sees the result.
                resA = runA();

                synchronized (lock) {
                    finishedA = true;
                    lock.notify();
                    // If the other side then ends with InterruptedException, it returns silently
                    // and its flag stays false, so its getter throws.
                    runningB.interrupt();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    class RunItB extends Thread {
        public void run() {
            try {
                resB = runB();

                synchronized (lock) {
                    finishedB = true;
                    lock.notify();
                    runningA.interrupt();
                }
            } catch (InterruptedException e) {
            }
        }

    }

}
