// Stand-in for the host CAD tool's API (MegaWizard): core information extension of an element class.
package com.torrazo.entityinterfaces.elementclassext;

public interface IElementClassCoreInfo {
}
