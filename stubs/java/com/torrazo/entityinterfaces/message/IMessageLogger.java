// Stand-in for the host CAD tool's API (SOPC Builder): receiver of messages.
package com.torrazo.entityinterfaces.message;

public interface IMessageLogger {
	void receiveMessage(IMessage message);
}
