// Stand-in for the host CAD tool's API (SOPC Builder): a module told the device family of the system.
package com.torrazo.entityinterfaces.moduleext;

public interface ISetDeviceFamily {
	void setDeviceFamily(IDeviceFamily family);
}
