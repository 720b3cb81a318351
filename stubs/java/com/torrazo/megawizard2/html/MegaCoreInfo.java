// Stand-in for the host CAD tool's API (MegaWizard): core information of a MegaCore, from its PTF file.
package com.torrazo.megawizard2.html;

import com.torrazo.entityinterfaces.elementclassext.IElementClassCoreInfo;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.net.URL;
import java.util.Collection;

public class MegaCoreInfo implements IElementClassCoreInfo {
	private final URL ptfUrl;
	private final Collection<EDeviceFamily> deviceFamilies;

	public MegaCoreInfo(URL ptfUrl, Collection<EDeviceFamily> deviceFamilies) {
		this.ptfUrl = ptfUrl;
		this.deviceFamilies = deviceFamilies;
	}

	public URL getPtfUrl() {
		return ptfUrl;
	}

	public Collection<EDeviceFamily> getDeviceFamilies() {
		return deviceFamilies;
	}
}
