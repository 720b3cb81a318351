// Stand-in for the host CAD tool's API (SOPC Builder): message severities.
package com.torrazo.entityinterfaces.message;

public enum EMessageLevel {
	Error, Warning, Info, Debug
}
