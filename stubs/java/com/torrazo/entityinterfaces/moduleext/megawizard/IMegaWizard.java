// Stand-in for the host CAD tool's API (MegaWizard): the extension type of a module's wizard GUI.
package com.torrazo.entityinterfaces.moduleext.megawizard;

public interface IMegaWizard {
}
