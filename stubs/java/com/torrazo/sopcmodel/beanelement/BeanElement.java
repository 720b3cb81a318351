// Stand-in for the host CAD tool's API (SOPC Builder): the bean element type (used only as an extension key).
package com.torrazo.sopcmodel.beanelement;

public class BeanElement {
}
