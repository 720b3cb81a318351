/*
 * Range of fixed-width bit strings whose width is read, as an integer, from the control parameter
 * of the current preset, so setCurrentPreset must be called before any check.
 */
package com.torrazo.common.editor;

import com.torrazo.entityinterfaces.IModule;

import java.util.LinkedList;
import java.util.List;

public class ContinuousBinaryRange extends DynamicRange  {

	public ContinuousBinaryRange(String controlParameter, String wizard, IModule module) {
		super(null, controlParameter, wizard, module );
	}
    
	/**
	 * Accepts only strings of exactly that width made of 0 and 1; with width 4, 0101 passes while
	 * 011 and 01a1 fail.
	 */
	public boolean validateFormat(String str)//eg 11010101
	{
		int size = Integer.parseInt(currentPreset.getParameter(controlParameter).getValue());
		if(str.length()!=size)return false;
		for(int i=0;i<str.length();i++)
		{			
			if(str.charAt(i)!='0'&&str.charAt(i)!='1')return false;
		}
		return true;
	}
	
	/**
	 * Each 1 at position i adds 2 to the power i, so 110 gives 1 + 2 = 3.
	 */
	public int binarystring2int(String str)//convert the binary number, the charAt(0) is the lowest bit
	{
		int num=0;
		for(int i=0;i<str.length();i++){
			if(str.charAt(i)=='1')num+=(int)Math.pow(2, i);
		}
		return num;
	}
	
	public String getMin()
	{
		int size = Integer.parseInt(currentPreset.getParameter(controlParameter).getValue());
		String min = "";
		for(int i=0;i<size;i++) {
			min += '0';
		}
		return min;
	}
	
	public String getMax()
	{
		int size = Integer.parseInt(currentPreset.getParameter(controlParameter).getValue());
		String max = "";
		for(int i=0;i<size;i++) {
			max += '1';
		}
		return max;
	}

	public boolean isInRange(String value)
	{
		if (!validateFormat(value))
		{
			return false;
		}
		return true;
	}

	/**
	 * The list holds a single entry, the minimum from getMin.
	 */
	public List<String> getRangeList()
	{
		List<String> rangelist = new LinkedList<String>();
		rangelist.add(getMin());
		return rangelist;
	}

}
