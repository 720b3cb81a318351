package com.torrazo.debugGUI;

/**
 * A class representing a scanchain to the debuggui.
 * 
 * Contains all the essential information about a scanchain in a concrete form.
 * 
 *
 */
public class Scanchain {

	/**
	 * The type of scanchain
	 */
	public final Scanchains.ESCType type;
	/**
	 * The group number
	 */
	public final int dqsGroup;
	
	/**
	 * The pin type for a per-pin scanchain, null if not a per-pin scanchain
	 */

	public final Scanchains.EPinType pinType; // only valid if type==ESCType.PERPIN
	/**
	 * The pin number for a per-pin scanchain
	 */

	public final int pinNumber; // only valid if type==ESCType.PERPIN
	
	/**
	 * For PERDQSGROUP chains, pinType is null and pinNumber is not used. The constructor stores
	 * whatever it is given.
	 */
	public Scanchain(Scanchains.ESCType type, int dqsGroup, Scanchains.EPinType pinType, int pinNumber) {
		super();
		this.type = type;
		this.dqsGroup = dqsGroup;
		this.pinType = pinType;
		this.pinNumber = pinNumber;
	}
	
	public String toString() {
		switch (type) {
		
		case PERDQSGROUP: {
			return "Scanchain("+type+","+dqsGroup+")";
		}
		default: {
			return "Scanchain("+type+","+dqsGroup+","+pinType+","+pinNumber+")";
		}
		
		}
		
	}
	
	/**
	 * Only the two ESCType values are handled, so any other type reaches the throw.
	 */
	public String niceName() {
		switch (type) {
		case PERDQSGROUP: {
			return "DQS["+dqsGroup+"] Scanchain";
		}
		case PERPIN: {
			return ""+pinType+" #"+pinNumber+" Scanchain for DQS["+dqsGroup+"]";
		}
		default: {
			throw new RuntimeException("ASSERT:"+pinType);
		}
			
		}
	}
	
	/**
	 * Sum of the fields, with 0 used when pinType is null, so scanchains that are equal always
	 * hash alike.
	 */
	public int hashCode() {
		int pinTypeHash = pinType!=null?pinType.hashCode():0;
		
		return type.hashCode()+pinTypeHash+dqsGroup+pinNumber;
	}
	
	public boolean equals(Object o) {
		
		if (o instanceof Scanchain) {
			Scanchain other = (Scanchain)o;
			
			return (type==other.type)&&
			       (dqsGroup==other.dqsGroup)&&
				   (pinType==other.pinType)&&
				   (pinNumber==other.pinNumber);
		} else {
			
			return false;
		}
		
	}
	
}
