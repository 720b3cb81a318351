// Stand-in for the host CAD tool's API (MegaWizard): documentation information of a MegaCore.
package com.torrazo.megawizard2.html;

import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;

import java.io.File;
import java.net.URL;

public class MegaCoreDocumentationInfo implements IElementClassDocumentationInfo {
	private final URL ptfUrl;
	private final File megacoreDir;

	public MegaCoreDocumentationInfo(URL ptfUrl, File megacoreDir) {
		this.ptfUrl = ptfUrl;
		this.megacoreDir = megacoreDir;
	}

	public URL getPtfUrl() {
		return ptfUrl;
	}

	public File getMegacoreDir() {
		return megacoreDir;
	}
}
