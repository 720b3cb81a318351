// Stand-in for the host CAD tool's API (SOPC Builder): the kit that makes connection points of one type.
package com.torrazo.entityinterfaces;

public interface IConnectionKit {
	IElementClass<? extends IConnectionPoint> getConnectionPoint(boolean isMaster);
}
