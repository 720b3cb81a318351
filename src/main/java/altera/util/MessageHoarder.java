/*
 * Acts as a message logger that keeps every received message in a list, in arrival order.
 */
package altera.util;

import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.LinkedList;

public class MessageHoarder extends LinkedList<IMessage> implements
		IMessageLogger {

	private static final long serialVersionUID = 1L;

	
	public void receiveMessage(IMessage message) {
		add(message);
	}

}
