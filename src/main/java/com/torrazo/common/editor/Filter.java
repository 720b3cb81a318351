/*
 * One row of the preset filter table: a parameter's name and display name, its chosen value, the
 * choices offered and whether an all choice is offered.
 */
package com.torrazo.common.editor;

import java.util.List;

public class Filter {
	private String displayName;
	private String name;
	private String value;
	/**
	 * Null until setFilterList is called, and allOption starts false, so a new filter offers no
	 * all choice.
	 */
	private List<String> filterValues;		
	private boolean allOption;
	
	public Filter(ParameterInfo info, String value) {
		displayName = info.getDisplayName();
		name = info.getName();
		this.value = value;
	}
	
	public Filter(String displayName, String name, String value) {
		this.displayName = displayName;
		this.name = name;
		this.value = value;
	}

	public String getDisplayName() { return displayName; }

	public String getName() { return name; }
	
	public String getValue() { return value; }
	
	public void setValue(String value) { this.value = value; }
	
	public List<String> getFilterList() { return filterValues; }
		
	public void setFilterList(List<String> filterValues) { this.filterValues = filterValues; }

	public void setAllOption(boolean b) { allOption = b; }
	
	public boolean hasAllOption() { return allOption; }	
}
