package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;
import com.torrazo.debugGUI.NodeName;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/*
 * Builds the data valid window tree for a layered sweep construction.

DataValidWindowTreeGenerator generator = new DataValidWindowTreeGenerator(layered_sweeps_construction, mmi);

for the display:  getDataValidWindowTree() and getVisualizationKeyObject()

to get the messages: getMessages();

to get the different types of markers that can be displayed/filtered: getMarkerTypes()

Main flow:
	getDataValidWindowTree()
 -> getDataValidWindowTreeForLocation(top location)
 	-> getSweepForInterfaceLocation(location)
 		 // build depth first result from data, going to the lower level if it exists,
 		 // then combine the children with the AND operation defined for the level
 -> getVisualizationKeyObject()                      //sends what kind of visualization is available
 -> messages =  analyseContentAndProduceMessages()   //the finished tree is analysed for messages

 */
public class DataValidWindowTreeGenerator implements NodeName
{
	IRamContent iram_content;
	MMI mmi;
	GDSequencer sequencer;

	LayeredSweepConstruction layered_sweeps_construction;
	List<String> messages = new LinkedList<String>();


	/*
	 * Name of this visualization.
	 */
	@Override
	public String getName()
	{
		return "Vizualization: "+layered_sweeps_construction.name;
	
	}

	public DataValidWindowTreeGenerator(
			LayeredSweepConstruction layered_sweeps_construction,
			MMI mmi
			)
	{
		this.mmi = mmi;
		this.iram_content = IRamContentXXX.getIRamContent(mmi);
		this.sequencer = IRamContentXXX.getSequencer(mmi);
		this.layered_sweeps_construction = layered_sweeps_construction;
	}

	public LayeredSweepConstruction getSweepConstruction()
	{
		return layered_sweeps_construction;
	}

	public GDFullSweepKnowledge getBaseSweep()
	{
		return layered_sweeps_construction.base;
	}

	public GDFullSweepKnowledge.ESweepType getBaseSweepType()
	{
		return layered_sweeps_construction.base.sweep_type;
	}

	public GDFullSweepKnowledge.MarkerType getBaseSweepMainMarkerType()
	{
		return layered_sweeps_construction.base.getMainMarkerForSweep();
	}

	public GDFullSweepKnowledge.MarkerType[] getMarkerTypes()
	{
		GDFullSweepKnowledge.MarkerType array[] = new GDFullSweepKnowledge.MarkerType[1+layered_sweeps_construction.additional_layers.size()];
		array[0] = getBaseSweepMainMarkerType();
		int i=1;
		for(GDFullSweepKnowledge sweep : layered_sweeps_construction.additional_layers)
		{
			array[i] = sweep.getMainMarkerForSweep();
			i++;
		}
		return array;
	}
	
	/*
	 * Returns the keys telling how the results in the data valid windows should be displayed,
	 * based on the width of the base sweep data.
	 */
	public IPLLSweep.DVWKeys getVisualizationKeyObject()
	{
		GDFullSweepKnowledge.ESweepDataResultWidthFormula formula = getBaseSweep().getFormulaForSweepDataForLevel();
		int width = iram_content.getWidthForFormula(formula, mmi);

		System.err.println("getVisualizationKeyObject "+getBaseSweep().sweep_type+" "+formula+" "+width);

		return getBaseSweep().getDVWKeys(width);
	}

	/**
	 * Precondition: the list is non-empty and its first element is non-null, which doANDoperation
	 * checks. Returns null if any sibling is null or differs in step count.
	 */
	static public NodeDataValidWindow do_AND_DEFAULT_operation(List<NodeDataValidWindow> siblings, IPLLSweep.InterfaceLocation location)
	{
		//We only compute whether the pins are bad or not, we don't indicate whether the markers are unanimous
		IPLLSweep.DVWResult[] data_result = siblings.get(0).getSweep().clone();

		int width = siblings.get(0).getNumberOfSteps();

		for(NodeDataValidWindow sibling : siblings)
		{
			if (sibling==null || sibling.getNumberOfSteps()!=width) return null; //siblings cannot be combined

			for(int i=0; i<width; i++) {
				// Steps are only ever downgraded to FAILED, so a step keeps the first sibling's
				// value unless some sibling failed there.
				if (sibling.getSweep()[i] == IPLLSweep.DVWResult.FAILED) data_result[i] = IPLLSweep.DVWResult.FAILED;  //a failed anywhere is a failed everywhere
			}
		}

		return new NodeDataValidWindow(location.clone(), data_result);
	}
		
	/**
	 * Expects at least one sibling marked default for its pin. If several are marked, the last one
	 * in the list wins.
	 */
	private NodeDataValidWindow do_AND_WRITEDESKEW_PHASES2PIN_operation(List<NodeDataValidWindow> siblings, IPLLSweep.InterfaceLocation location)
	{
		//find the DMpin phase or DQ pin phase which is marked "is default for pin" and return only *that* data valid window
		NodeDataValidWindow out = null;
		for(NodeDataValidWindow window : siblings)
		{
			if (window.location instanceof IPLLSweep.InterfaceLocationDMPinPhase)
			{
				IPLLSweep.InterfaceLocationDMPinPhase t = (IPLLSweep.InterfaceLocationDMPinPhase) window.location;
				if (t.isDefaultForPin()) out= window;
			}

			if (window.location instanceof IPLLSweep.InterfaceLocationDQPinPhase)
			{
				IPLLSweep.InterfaceLocationDQPinPhase t = (IPLLSweep.InterfaceLocationDQPinPhase) window.location;
				if (t.isDefaultForPin()) out = window;
			}
		}

		NodeDataValidWindow clone = out.clone();
		// The copy takes the parent's location, so the returned node reports the parent and not
		// the pin phase.
		clone.location = location.clone(); //i think we need a clone here
		
		return clone;
	}

	
	
	/**
	 * Every sibling must carry a marker of marker_type. Example: the first marker is at 10 and a
	 * sibling's marker is at 7, so that sibling shifts by +3.
	 */
	static public NodeDataValidWindow do_AROUND_MARKER_operation(List<NodeDataValidWindow> siblings, IPLLSweep.InterfaceLocation location, boolean is_AND_operation, GDFullSweepKnowledge.MarkerType marker_type)
	{
		/*
		 * Every sibling is shifted so that its marker of the given type lines up with the one of the first sibling,
		 * then the sweeps are combined.
		 */
		int width = siblings.get(0).getNumberOfSteps();

		IPLLSweep.DVWResult[] data_result = siblings.get(0).getSweep().clone();

		int central_marker_position=siblings.get(0).getMarker(marker_type).position; //we can center the result around any of the markers that have a certain major type regardless of its position, we choose the first one

		for(NodeDataValidWindow sibling : siblings)
		{
			if (sibling==null || sibling.getNumberOfSteps()!=width) return null; //siblings cannot be combined

			int position_to_adjust_to = central_marker_position - sibling.getMarker(marker_type).position; //offset
			// Shifts a clone, so child windows already in the tree stay unshifted.
			NodeDataValidWindow ndvw = sibling.clone();
			ndvw.shift(position_to_adjust_to);


			for(int i=0; i<width; i++) {
				if (is_AND_operation && ndvw.getSweep()[i] == IPLLSweep.DVWResult.FAILED) data_result[i] = IPLLSweep.DVWResult.FAILED;	// a failed anywhere is a failed everywhere in an AND
				if (!is_AND_operation && ndvw.getSweep()[i] == IPLLSweep.DVWResult.PASSED) data_result[i] = IPLLSweep.DVWResult.PASSED; //a passed anywhere is a passed everywhere in an OR
			}
		}

		NodeDataValidWindow out = new NodeDataValidWindow(location.clone(), data_result);
		out.addMarkers(new Marker(central_marker_position, marker_type));

		NodeDataValidWindow pfat = out.clone();
		// Example: width 64 with the marker at 10 shifts by 22, which puts the marker at 32.
		pfat.shift((width/2) - central_marker_position); //move the central marker to the middle of the window
		
		return pfat;
	}

	/*
	 * This function call the appropriate AND operation for every level in the tree.
	 */
	public NodeDataValidWindow doANDoperation(GDSequencer.EDVWAndOperation operation, List<NodeDataValidWindow> siblings, IPLLSweep.InterfaceLocation location)
	{
		// Returns null for NO_AND, an empty list or a null first child. Callers must accept a null
		// combined window.
		if ((operation != GDSequencer.EDVWAndOperation.NO_AND) && (siblings.size()>=1) && (siblings.get(0) != null))
		{
			switch(operation)
			{
			case AND_DEFAULT: return do_AND_DEFAULT_operation(siblings, location);
			case AND_WRITEDESKEW_PHASES2PIN: return do_AND_WRITEDESKEW_PHASES2PIN_operation(siblings, location);
			// Both around-marker operations always align on the base sweep's main marker.
			case AND_AROUND_MARKER: return do_AROUND_MARKER_operation(siblings, location, true, getBaseSweepMainMarkerType());
			case OR_AROUND_MARKER: return do_AROUND_MARKER_operation(siblings, location, false, getBaseSweepMainMarkerType());
			default: return null;
			}
		}
		return null;
	}

	public DefaultMutableTreeNode getDataValidWindowTreeForLocation(IPLLSweep.InterfaceLocation location)
	{
		// All reads made during the recursive build go through the cached MMI. The cache is
		// released once the tree is complete.
		iram_content.cacheMMI(mmi);
		DefaultMutableTreeNode sweep = getSweepForInterfaceLocation(location, true);
		iram_content.uncacheMMI();
		return sweep;
	}

	/**
	 * The root holds the location tree as its first child and the visualization keys as its
	 * second.
	 */
	public DefaultMutableTreeNode getDataValidWindowTree(boolean either_sweep_is_alignment_or_result)
	{
		DefaultMutableTreeNode root =  new DefaultMutableTreeNode(""+getBaseSweepType());
        
        //retrieve the data valid windows recursively
        DefaultMutableTreeNode tree = getDataValidWindowTreeForLocation(new IPLLSweep.InterfaceLocationTop());

		if (either_sweep_is_alignment_or_result)
		{
			/*
			 * adjust dvw here for grp or other alignment.
			 */
			if (getBaseSweep().isCrossGroupingRelevant())
			{
				// Alignment runs before message analysis, so the messages are produced from the
				// aligned tree.
				getBaseSweep().provideAlignmentService(iram_content).prepareAlignments(tree, mmi);
						
				displayTreeContent( tree );
				
	
			}
			
		}
		root.add(tree);
		
	
		/*
		 * Include the visualization keys as a child of the tree
		 */
		root.add(new DefaultMutableTreeNode(getVisualizationKeyObject()));
	
		/*
		 * the sequencer will analyse what it was sent and generates some messages
		 */
		messages = layered_sweeps_construction.base.analyseContentAndProduceMessages(tree, iram_content, mmi);

		return root;
	}
	
	
	/*
	 * Function used to know if the selected visualization will offer the feature of group alignment
	 */
	public boolean isThereGroupingAlignmentFeature()
	{
		return getBaseSweep().isCrossGroupingRelevant();
	}
	
	public int getNumberOfGroupingAlignments()
	{
		return getBaseSweep().provideAlignmentService(iram_content).getNumberOfGroups(mmi);
	}
	
	public void displayTreeContent( DefaultMutableTreeNode node )
	{
		
		
		// Every node in the tree must carry a NodeDataValidWindow as its user object.
		NodeDataValidWindow ndvw_info = (NodeDataValidWindow)node.getUserObject();
		
		if( ndvw_info.hasDataValidWindowData() )
		{
			System.err.println("-- displayTreeContent -- "+ndvw_info+"  ");
		}
		
		
		Enumeration<?> dmtn_children = node.children();
		while( dmtn_children.hasMoreElements() )
		{
			displayTreeContent( (DefaultMutableTreeNode)dmtn_children.nextElement() );
		}
		
		
	}
	
	/**
	 * Shifts every node in the subtree by the same pos, the parent before its children.
	 */
	public void centerUsingTheTopMainMarker( DefaultMutableTreeNode dmtn_top, int pos )
	{
		//Shift the top node by pos
		NodeDataValidWindow ndvw_top = (NodeDataValidWindow)dmtn_top.getUserObject();
		
		ndvw_top.shift(pos);
		
		Enumeration<?> dmtn_children = dmtn_top.children();
		while( dmtn_children.hasMoreElements() )
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)dmtn_children.nextElement();
			centerUsingTheTopMainMarker(child, pos);
		}
	}

	private DefaultMutableTreeNode getSweepForInterfaceLocation(IPLLSweep.InterfaceLocation location, boolean recursively)
	{
		/*
		 * 		 build depth first result from data.
		 * 		go to the lower level if exists
		 */
		boolean dleveling_done_per_rank = sequencer.supportMultipleRank();
		int number_of_rank = iram_content.getNumberOfRanks(mmi);
		int dqs = iram_content.getDQSWidth(mmi);
		int dq = iram_content.getDQperDQS(mmi);
		boolean include_dm = this.getBaseSweep().doWeDoDM();
		int width_for_extra_layer=0;
		// Stays 0 unless the base sweep does a T settings sweep.
		if (this.getBaseSweep().doWeDoTsettingsSweep()) width_for_extra_layer = IRamContentXXX.getDLLPhaseWidth();
		

		/*
		 * The DLL phase width adds an extra layer when T settings are swept.
		 */
		//return a list of all the elements that are below in the tree. Depth first analysis before associated AND
		List<IPLLSweep.InterfaceLocation> list = location.getNodesBelow(dleveling_done_per_rank, include_dm, number_of_rank, dqs, dq, width_for_extra_layer);

		NodeDataValidWindow ANDing_window_result = null;
		// Set when locations exist below this one, before any recursion has run.
		boolean children_recursion_done = list.size()>0;

		/*
		 * Tree nodes built for the children
		 */
		List<DefaultMutableTreeNode> childrenList = new LinkedList<DefaultMutableTreeNode>();
		
		/*
		 * Go down the tree and make ANDing operation after each level has been retrieved
		 * iterate through all the locations in the next level in the tree (below)
		 */
		if(children_recursion_done){
			for(IPLLSweep.InterfaceLocation child : list) {
				DefaultMutableTreeNode child_node = getSweepForInterfaceLocation(child, true);
				childrenList.add(child_node);
			}
			// Children are combined with the operation for this location's level. The result may
			// be null.
			ANDing_window_result = doANDoperation(getBaseSweep().getAndOperation(location.level), dmtnList2ndvwList(childrenList), location);

		}
		
		
		boolean sweep_data = sequencer.hasSweepData(getBaseSweepType(), location.level);
		boolean sweep_result = sequencer.hasSweepResult(getBaseSweepType(), location.level);

		
		NodeDataValidWindow result_dvw;
		/*
		 * Compute DVW sweep with markers. 
		 */
		if (sweep_data)
		{
			boolean[] dvwsweep = iram_content.extractSweepData(getBaseSweep(), location, mmi);

			result_dvw = new NodeDataValidWindow(location, dvwsweep);
			if (sweep_result)
			{
				// The marker is scaled from the result formula's width to the data formula's
				// width, so it indexes this window's steps.
				int sweep_result_value = scaleMarker(iram_content.extractSweepResult(getBaseSweep(), location, mmi), getBaseSweep().getFormulaForSweepResultForLevel(), getBaseSweep().getFormulaForSweepDataForLevel(), result_dvw);
				result_dvw.addMarkers(new Marker(sweep_result_value, getBaseSweepMainMarkerType()));
			}
			
			if (children_recursion_done) result_dvw.shiftToAllignDataValidWindows(ANDing_window_result);

		}
		else if (sweep_result && children_recursion_done && ANDing_window_result != null)
		{
			result_dvw = ANDing_window_result.clone();
			int sweep_result_value = scaleMarker(iram_content.extractSweepResult(getBaseSweep(), location, mmi), getBaseSweep().getFormulaForSweepResultForLevel(), getBaseSweep().getFormulaForSweepDataForLevel(), ANDing_window_result);
			result_dvw.addMarkers(new Marker(sweep_result_value, getBaseSweepMainMarkerType()));
		}
		else if (children_recursion_done && ANDing_window_result != null)
		{
			/*
			 * here, means that there is no sweep data no sweep result for this level but there are some at a lower level, so just copy result from ANDing
			 */
			result_dvw = ANDing_window_result.clone();
		}
		else
		{
			/*
			 * nothing at this level nor below: empty window
			 */
			result_dvw = new NodeDataValidWindow(location);
		}

		/*
		 * Here we evaluate the markers of the additional layers.
		 */
		if (result_dvw.hasDataValidWindowData() && layered_sweeps_construction.additional_layers != null)
			for(GDFullSweepKnowledge sweep_knowledge : layered_sweeps_construction.additional_layers)
			{
				if (sweep_knowledge.hasSweepResultForLevel(location.level))
				{
					/*
					 * There is a sweep result for this sweep
					 */
					IPLLSweep.InterfaceLocation location_of_extracted_result = location.clone();
					if (sweep_knowledge.hasSweepResultPropagatedToLevel(location.level)!=null)
					{
						/*
						 * if the result is propagated to a different level then we need to re-look for the actual
						 * marker for that propagated level, not simply the level itself.
						 */
						IPLLSweep.ELevel level = sweep_knowledge.hasSweepResultPropagatedToLevel(location.level);
						// The result is read from the nearest ancestor at the propagated level.
						// The search starts at the parent, not at this location.
						IPLLSweep.InterfaceLocation above = location.getNodeAbove(dleveling_done_per_rank);

						while(above.level != level)
						{
							above = above.getNodeAbove(dleveling_done_per_rank);
						}

						location_of_extracted_result = above;
					}

					int sweep_result_value = scaleMarker(iram_content.extractSweepResult(sweep_knowledge, location_of_extracted_result, mmi), sweep_knowledge.getFormulaForSweepResultForLevel(),getBaseSweep().getFormulaForSweepDataForLevel(), result_dvw);
					result_dvw.addMarkers( new Marker(sweep_result_value, sweep_knowledge.getMainMarkerForSweep()));
					
				}
			}
		
		/*
		 * Wrap the result in a tree node
		 */
		DefaultMutableTreeNode result_tree = new DefaultMutableTreeNode(result_dvw);
		
		
		if (recursively)
		{
			// Children are attached in the order getNodesBelow returned them.
			if(childrenList.size()>0){
				for( DefaultMutableTreeNode mutable : childrenList ) {
					result_tree.add(mutable);
				}
			}
				
		}

		return result_tree;
	}


	/*
	 * Scales a marker from the width of one formula to the width of another.
	 * From IOE steps to PLL steps the marker may be relative to the base marker,
	 * or moved one cycle over when only the second cycle passes there.
	 */
	public int scaleMarker(
			int x,
			GDFullSweepKnowledge.ESweepDataResultWidthFormula from,
			GDFullSweepKnowledge.ESweepDataResultWidthFormula to,
			NodeDataValidWindow dvw
	)
	{
		if (from == to)
		{
			return x;
		}
		
		int result;

		if (from.stepstyle == GDFullSweepKnowledge.EStepPerCycleStyle.IOE_STEPS_PER_CYCLE && to.stepstyle == GDFullSweepKnowledge.EStepPerCycleStyle.PLL_STEPS_PER_CYCLE)
		{
			int width1 = iram_content.getWidthForFormula(from, mmi);
			// Half the target width. The one-cycle branch treats result+width2 as the same point
			// in the other half.
			int width2 = iram_content.getWidthForFormula(to, mmi) / 2;
			result = x*width2/width1;

			if(from.relative_to_basemarker != GDFullSweepKnowledge.ERelative.INDEPENDANT) {
				int base_marker = dvw.getMarker((getBaseSweepMainMarkerType())).position;
				if(from.relative_to_basemarker == GDFullSweepKnowledge.ERelative.RELATIVE_POSITIVE) {
					result = base_marker - result;
				} else if(from.relative_to_basemarker == GDFullSweepKnowledge.ERelative.RELATIVE_NEGATIVE) {
					result = base_marker + result;
				}
			} else {
				if((from.number_of_cycles == GDFullSweepKnowledge.ENumberOfCycles.ONE_CYCLE) && (to.number_of_cycles != GDFullSweepKnowledge.ENumberOfCycles.ONE_CYCLE)) {
					/*
					 * here, because we want to sweep only one cycle, we can mask the right/left
					 */
					boolean left=false, right=false;
					// result+width2 must lie inside the sweep. Example: if step 16 fails and step
					// 80 passes, the result moves to 80.
					if (dvw.getSweep()[result]==IPLLSweep.DVWResult.PASSED) {left=true;} else if (dvw.getSweep()[result+width2]==IPLLSweep.DVWResult.PASSED) right = true;
					if (!left && right) result += width2;
				}
			}
		}
		else
		{
			int width1 = iram_content.getWidthForFormula(from, mmi);
			int width2 = iram_content.getWidthForFormula(to, mmi);

			// Other formula pairs scale linearly. For example, step 10 of 20 becomes step 20 of
			// 40.
			result = x*width2/width1;
		}
		return result;
	}

	private List<NodeDataValidWindow> dmtnList2ndvwList( List<DefaultMutableTreeNode> siblings )
	{
		List<NodeDataValidWindow> list = new LinkedList<NodeDataValidWindow>();
		for( DefaultMutableTreeNode child : siblings )
		{
			// Each child's user object must be a NodeDataValidWindow.
			list.add( (NodeDataValidWindow)child.getUserObject() );
		}
		
		return list;
		
	}

	public List<String> getMessages()
	{
		return messages;
	}

}
