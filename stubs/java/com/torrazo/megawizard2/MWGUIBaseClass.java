// Stand-in for the host CAD tool's API (MegaWizard): the base panel of a megafunction's wizard GUI.
package com.torrazo.megawizard2;

import com.torrazo.entityinterfaces.moduleext.megawizard.IMegaWizard;

import javax.swing.JPanel;

public class MWGUIBaseClass extends JPanel implements IMegaWizard {
}
