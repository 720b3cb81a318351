// Stand-in for the host CAD tool's API (SOPC Builder): message identifiers.
package com.torrazo.entityinterfaces.message;

public enum EMessageID {
	Other
}
