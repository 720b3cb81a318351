// Stand-in for the host CAD tool's API (SOPC Builder): an element extension giving extra assignments.
package com.torrazo.sopcmodel.extensions;

import java.util.Map;

public interface IElementExtAssignments {
	Map<String, String> getExtAssignments();
}
