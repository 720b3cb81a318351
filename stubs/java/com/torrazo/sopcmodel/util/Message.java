// Stand-in for the host CAD tool's API (SOPC Builder): a message holding what is set on it.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

public class Message implements IMessage {
	private final EMessageID id;
	private EMessageLevel level;
	private Object object;
	private String objectName;
	private String problemDescription;

	protected Message(EMessageID id) {
		this.id = id;
	}

	public static Message create(EMessageID id) {
		return new Message(id);
	}

	public EMessageID getMessageID() {
		return id;
	}

	public EMessageLevel getLevel() {
		return level;
	}

	public void setLevel(EMessageLevel level) {
		this.level = level;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getProblemDescription() {
		return problemDescription;
	}

	public void setProblemDescription(String problemDescription) {
		this.problemDescription = problemDescription;
	}

	@Override
	public String toString() {
		return level + ": " + (objectName != null ? objectName + ": " : "") + problemDescription;
	}
}
