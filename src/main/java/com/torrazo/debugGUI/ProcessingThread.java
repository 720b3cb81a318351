/*
 * Runs queued commands against the current MMI on a worker thread. addCommand feeds an unbounded
 * queue, and run processes commands as they arrive. Once the shutdown event is set, run drains
 * whatever is still queued and returns, then sets the event registered with the shutdown manager.
 * Each command waits until an MMI is available and is followed by a MINOR change notification.
 */
package com.torrazo.debugGUI;

import altera.util.Event;
import altera.util.MultiThread;

import java.util.concurrent.LinkedBlockingQueue;

public class ProcessingThread implements Runnable {
    private final LinkedBlockingQueue<Command> workQueue = new LinkedBlockingQueue<Command>();
    private final AppState state;

    public ProcessingThread(AppState state) {
        this.state=state;
        state.getSDManager().addEventToWaitFor(iAmDone);
    }

    public void addCommand(Command command) {
        try {
            workQueue.put(command);
        } catch (InterruptedException ex) {
            //LinkedBlockingQueue is unbounded, so put does not block.
            ex.printStackTrace();
        }
    }

    private Event iAmDone = new Event();

    public void run() {
        try {
            new MultiThread<Object,Object>() {
                protected Object runA() throws InterruptedException {
                    while (true) {
                        Command command = workQueue.take();
                        processItem(command);
                    }
                }

                protected Object runB() throws InterruptedException {
                    state.getSDManager().getShuttingDownEvent().waitUntilSet();
                    while (true) {
                        Command command = workQueue.poll();
                        // Draining stops at the first empty poll, so this branch does not run
                        // commands added after that.
                        if (command==null) return null;
                        processItem(command);
                    }
                }
            }.waitFor();
        } catch (InterruptedException ex) {
        } finally {
            iAmDone.set(); //notify the SDManager that processing has stopped.
        }
    }

    private MMI processItem(Command command) throws InterruptedException {
        MMI mmi;
        // Loops because a state change may still leave the MMI null; each pass registers a fresh
        // Event and blocks until the state changes.
        while (true) {
            mmi=state.getMMI();
            if (mmi != null) break;
            //wait for MMI to be set
            Event go = new Event();
            state.waitForStateChange(go);
            go.waitUntilSet();
        }

        command.updateMMI(mmi);

        //report a "MINOR" MMI change so things know to update.
        state.mmiHasChanged(AppState.EChangeType.MINOR);
        return mmi;
    }
}
