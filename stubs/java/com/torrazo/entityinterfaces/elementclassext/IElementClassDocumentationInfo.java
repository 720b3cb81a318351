// Stand-in for the host CAD tool's API (MegaWizard): documentation extension of an element class.
package com.torrazo.entityinterfaces.elementclassext;

public interface IElementClassDocumentationInfo {
}
