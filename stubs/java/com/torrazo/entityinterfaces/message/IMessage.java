// Stand-in for the host CAD tool's API (SOPC Builder): a message for the user.
package com.torrazo.entityinterfaces.message;

public interface IMessage {
	EMessageLevel getLevel();

	String getProblemDescription();

	/** The object the message is about, or null. */
	Object getObject();
}
