package altera.util;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps a background thread waiting on every registered event in turn.
 * Once all of them have been set, the JVM is ended with System.exit(0).
 * The shutting-down event is always registered first.
 */
public class ShutdownManager {
	private final ConcurrentLinkedQueue<EventAndWhoTuple> shutdownWaitList;	
	private final Event shuttingDown = new Event(); 
	public ShutdownManager(){
		this.shutdownWaitList = new ConcurrentLinkedQueue<EventAndWhoTuple>(); 
		// Registered first, so exit cannot happen before the shutting-down event is set.
		addEventToWaitFor(shuttingDown);
		// The waiting thread starts immediately. Events added later are picked up as long as the
		// queue has not yet emptied.
		new SDThread().start();
	}
	public Event getShuttingDownEvent(){
		return shuttingDown;
	}
	public void addEventToWaitFor(Event event){
		// The Throwable captures the call stack of whoever registered the event.
		EventAndWhoTuple tup = new EventAndWhoTuple(event, new Throwable());
		shutdownWaitList.add(tup);
	}
	class SDThread extends Thread{

		@Override
		public void run(){
			while(true){
				// Events are waited on in registration order. An empty queue means all have been
				// set, so the JVM exits.
				EventAndWhoTuple tup = shutdownWaitList.poll();
				if (tup == null){
					System.exit(0);
					break;
				}
				try {
					tup.event.waitUntilSet();
				} catch (InterruptedException e) {
					// After an interrupt, the loop moves on to the next event without this one
					// having been set.
					e.printStackTrace();
				}
			}
		}
	}
	class EventAndWhoTuple{
		public final Throwable who;
		public final Event event; 
		public EventAndWhoTuple(Event event, Throwable who){
			this.event = event;
			this.who = who;
		}
	}
}
