// Stand-in for the host CAD tool's API (SOPC Builder): the device families the tool knows.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.util.Collection;
import java.util.EnumSet;

public class DeviceFamily {
	public static Collection<EDeviceFamily> getDeviceFamilies() {
		return EnumSet.complementOf(EnumSet.of(EDeviceFamily.NONE));
	}
}
