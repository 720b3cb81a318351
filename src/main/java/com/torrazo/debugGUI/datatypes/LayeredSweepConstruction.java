package com.torrazo.debugGUI.datatypes;

import java.util.LinkedList;

/**
 * A layered sweep construction means that we have one main layer and several other (parallel) sweeps that will be combine with the
 * main layer to create and set of PLLSweeper.
 * */
public class LayeredSweepConstruction {
	
	public LayeredSweepConstruction(int priority, GDFullSweepKnowledge base,String name,String explanation) {
		this.priority = priority;
		this.base = base;
		// Starts empty; callers append the layers to combine with base.
		this.additional_layers = new LinkedList<GDFullSweepKnowledge>();
		this.name = name;
		this.explanation = explanation;
	}

	/** The priority of the construction */
	int priority;

	/** The base layer to use to create the set of sweeper */
	public GDFullSweepKnowledge base;

	/**
	 * The additional layers that will create sweepers by combining them to the base layer.
	 */
	public LinkedList<GDFullSweepKnowledge> additional_layers;

	/** The name of the layered construction */
	String name;

	/** Explanation on how this layered sweep construction was made */
	String explanation;
	public String getExplanation() {
		return explanation;
	}
}
