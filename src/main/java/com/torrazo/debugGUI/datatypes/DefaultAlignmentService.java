/*
 * Computes one timing offset per alignment group of sweep result nodes and pushes it into those
 * nodes. prepareAlignments first calls findGroups, which builds one AlignmentGroup per index from
 * getNumberOfGroups and fills it by recursively scanning the tree (findNodes) for nodes whose dm,
 * dq or phase matches that index. getGroupAlignments then finds pass/fail edges in each node's
 * sweep and averages them per group. It aligns every group to the first group that has an end
 * edge, then shifts all offsets by one interface-wide amount. The grouping level and whether DM
 * pins count come from the shared GDFullSweepKnowledge, and widths come from IRamContent.
 */
package com.torrazo.debugGUI.datatypes;

import com.torrazo.debugGUI.IRamContent;
import com.torrazo.debugGUI.IRamContentXXX;
import com.torrazo.debugGUI.MMI;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultAlignmentService
{
	/**
	 * Source of the per-interface widths (DQ per DQS, DQS width, data and DM widths) that size the
	 * groups.
	 */
	IRamContent iram_content;
	DefaultMutableTreeNode tree_root;
	/**
	 * Supplies the grouping level and the DM flag; every sizing and grouping method reads both
	 * again on each call rather than caching them.
	 */
	GDFullSweepKnowledge sweep_information;

	

	
	public DefaultAlignmentService(GDFullSweepKnowledge sweep,IRamContent iram_content)
	{
		super();
		sweep_information = sweep;
		this.iram_content = iram_content;
	}

	
	
	/**
	 * Pin levels give one group per DQ within a DQS, plus one for DM when DM data exists: 8 DQ per
	 * DQS with DM gives 9 groups. Phase-delay levels give one group per DLL phase. Any other level
	 * gives 0, which leaves prepareAlignments with no groups and an empty offset array.
	 */
	public int getNumberOfGroups(MMI mmi)
	{
		IPLLSweep.ELevel alignementGroupingLevel = sweep_information.getAlignementGroupingLevel();
		boolean do_we_do_dm = sweep_information.doWeDoDM();
		int group_count = 0;
		
		switch (alignementGroupingLevel)
		{
			case DMPINLEVEL:
			case DQPINLEVEL:
				// par groupe de DQ
				// une ligne par dm par dqs 
				if (do_we_do_dm)
					group_count = iram_content.getDQperDQS(mmi) + 1;
				else
					group_count = iram_content.getDQperDQS(mmi);
				break;

			case PHASEDELAY_DMPINLEVEL:
			case PHASEDELAY_DQPINLEVEL:
				// par phases
				group_count = IRamContentXXX.getDLLPhaseWidth();
			break;
		
			default:
				group_count = 0;
				break;
		}
		
		
		return group_count;
	}

	/**
	 * Pin levels size a group by the DQS width. Phase-delay levels size it by the data width plus
	 * the DM width when DM is swept, for example 32 + 4 = 36.
	 */
	public int getGroupSize(MMI mmi)
	{
		int group_size = 0;
		IPLLSweep.ELevel alignementGroupingLevel = sweep_information.getAlignementGroupingLevel();
		boolean do_we_do_dm = sweep_information.doWeDoDM();
		
		
		switch (alignementGroupingLevel)
		{
		
			case DMPINLEVEL:
			case DQPINLEVEL:
				// par groupe de DQ
				// une ligne par dm par dqs 
				group_size = iram_content.getDQSWidth(mmi);
				break;

			case PHASEDELAY_DMPINLEVEL:
			case PHASEDELAY_DQPINLEVEL:
				// par phases
				
				if (do_we_do_dm)
					group_size = iram_content.getDWidth(mmi) + iram_content.getDMWidth(mmi);
				else
					group_size = iram_content.getDWidth(mmi);
				break;
		
			default:
				group_size = 0;
				break;
		}
		return group_size;
	}
	
	
	
	/**
	 * Bucket of nodes sharing one group index; that index is also the slot each node reads from
	 * the offset array.
	 */
	public class AlignmentGroup
	{
		int group_definer;	//   can be the DQ group number, dqs groups, PLL phase...
		
		List<NodeDataValidWindow> list_nodes;

		
		public AlignmentGroup(int group_definer)
		{
			this.group_definer = group_definer;
			list_nodes = new LinkedList<NodeDataValidWindow>();
		}
		
		public void addNode(NodeDataValidWindow newpttnfile_instance)
		{
			list_nodes.add(newpttnfile_instance);
		}
		
		public List<NodeDataValidWindow> getNodes()
		{
			return list_nodes;
		}

		

		/**
		 * Hands each node the whole offset array plus this group's index, so the node can pick its
		 * own entry.
		 */
		public void updateGroupWithAlignments(float[] alignment_offsets)
		{
			//
			// apply algnment offset
			for (NodeDataValidWindow node: list_nodes)
			{
				node.enableAlignmentsOffset(alignment_offsets,group_definer );
			}
		}
	}
	
	/*
	 * load the NodeDataValidWindow
	 * sort them into their alignments groups,
	 * and apply the computed alignment offsets to them
	 */
	
	public void prepareAlignments(DefaultMutableTreeNode first_level,MMI mmi)
	{

		// Groups are built before offsets because getGroupAlignments averages over the nodes each
		// group holds. Both are sized by getNumberOfGroups, so group position g matches offset
		// slot g.
		List<AlignmentGroup> list_of_alignment_groups = findGroups(first_level,mmi);
		
		float[] alignment_offsets = getGroupAlignments(mmi,list_of_alignment_groups);

		int group_definer = 0;
		//
		// update nodes in the group, to apply the algnment offset
		for (AlignmentGroup group: list_of_alignment_groups)
		{
			group.updateGroupWithAlignments(alignment_offsets);
			group_definer++;
		}
	}
	
	
	/**
	 * Returns offsets in sweep steps, one per group. Each group is summarised by the mean index of
	 * its end edges (last PASSED before a FAILED) or, when start edges outnumber them, its start
	 * edges (last FAILED before a PASSED). Groups with neither get no reference flag and keep the
	 * fallback offset from the end pass.
	 */
	private float[] getGroupAlignments(MMI mmi, List<AlignmentGroup> list_of_alignment_groups)
	{
        int number_of_groups = getNumberOfGroups(mmi);
		float[] alignments_offsets =  new float[number_of_groups];	//  in steps
        boolean[] valid_for_start_begin_reference =  new boolean[number_of_groups];
        boolean[] valid_for_end_reference =  new boolean[number_of_groups];

		// data used for averaging
		float[] means_end =  new float[number_of_groups];	//  in steps
		float[] means_start =  new float[number_of_groups];	//  in steps
		
		// Set to the sweep length of the last node with data; that single length is then used as
		// the wrap width for every group.
		int doublesweep = 0;
		
		//
		// calculate the mean start-end of each group
		
		int g = 0;
		{
			for (AlignmentGroup group: list_of_alignment_groups)
		{
			System.out.println("\n\n\n ### group #"+group.group_definer);
			
			List<NodeDataValidWindow> nodes_in_group = group.getNodes();
			
			
			
			// start-end
			List<Integer> liste_of_end_positions = new LinkedList<Integer>();
			List<Integer> liste_of_start_positions = new LinkedList<Integer>();
			for (NodeDataValidWindow node: nodes_in_group)
			{
				// get all sub samples data to iterate on them
				boolean end_detected = false;
				int end_found = 0;
				boolean start_detected = false;
				int start_found = 0;
				// Nodes without data add no edge, so a group made only of such nodes ends up with
				// neither reference flag.
				if (node.hasDataValidWindowData() )
				{
					IPLLSweep.DVWResult[] passing_samples = node.getSweep();
					doublesweep = node.getSweep().length;
					
					// Scans adjacent pairs, and later edges overwrite earlier ones, so only the
					// last start and the last end of each node count. For example, F,P,P,P,F,F
					// gives start 0 and end 3.
					for (int i = 0; i < doublesweep-1; i++)
					{
						if ((passing_samples[i] == IPLLSweep.DVWResult.PASSED) && (passing_samples[i+1] == IPLLSweep.DVWResult.FAILED))
						{
							end_detected = true;
							end_found = i;
						}
						
						if ((passing_samples[i] == IPLLSweep.DVWResult.FAILED) && (passing_samples[i+1] == IPLLSweep.DVWResult.PASSED))
						{
							start_detected = true;
							start_found = i;
						}

					}
				}
				
				if (end_detected)
					liste_of_end_positions.add(end_found);
					
				if (start_detected)
					liste_of_start_positions.add(start_found);
			}
			
			// End edges win ties: 2 ends and 2 starts use the ends, while 1 end and 3 starts fall
			// to the start branch. Ends 3 and 5 average to 4.0.
			if ((liste_of_end_positions.size()>0) && (liste_of_end_positions.size()>=liste_of_start_positions.size()))
			{
				System.out.println("END calculation for group "+group.group_definer+" got "+liste_of_end_positions.size());
				float mean_end = 0;
				
				// calcule la moyenne
				for (Integer val: liste_of_end_positions)
				{
					System.out.print(" ; "+val);
					// calcule la moyenne
					mean_end += val;
				}
				
				mean_end /= liste_of_end_positions.size();
				
				
				if (mean_end < 0) mean_end = mean_end + doublesweep;

				System.out.println("\nEND calculation for group "+group.group_definer+" => "+mean_end);
				means_end[g] = mean_end;
	

				valid_for_end_reference[g] = true;
			}
			else if ((liste_of_start_positions.size()>0) && (liste_of_start_positions.size() > liste_of_end_positions.size()))
			{
				System.out.println("START calculation for group "+group.group_definer+" got "+liste_of_start_positions.size());
				float mean_start = 0;
				
				// calcule la moyenne
				for (Integer val: liste_of_start_positions)
				{
					System.out.print(" ; "+val);
					// calcule la moyenne
					mean_start += val;
				}
				
				mean_start /= liste_of_start_positions.size();

				
				if (mean_start < 0) mean_start = mean_start + doublesweep;

				means_start[g] = mean_start;
				System.out.println("\nSTART calculation for group "+group.group_definer+" => "+mean_start);
				valid_for_start_begin_reference[g] = true; 
			}
		
			
		
			g++;
		}
		}

		
		
		System.err.println("\n\n### post data gathering...:");
		for (g=0;g<number_of_groups;g++)
		{
			System.err.println("group #"+g+" = [ "+means_start[g]+" ; "+means_end[g]+" ]");
		}
		System.err.println("### post data gathering.\n\n");
		
		
		/*
		 * PRE-ALIGN
		 *  first align on ends
		 *  then align starts on end
		 *  => this gives a picture where start&ends are aligned
		 */
		{
		//
		//  align the groups on their reference
		int g_reference_end = -1;
		// -1 marks that no group has been chosen yet; if no group has an end edge, reference_end
		// stays 0.
		float reference_end = 0;
		int g_start = -1;
		float reference_start = 0;
		
		{
			// choose first as reference
			g = 0;
			// Picks the lowest-index group with an end edge as the end reference; its own offset
			// stays 0 at this stage.
			while ((g < number_of_groups) && (g_reference_end ==-1))
			{
//				 choose first available
				if (valid_for_end_reference[g])
				{
					g_reference_end = g;
					reference_end = means_end[g];
				}
				g++;
			}
			
			
			System.out.println("END REFERENCE...g=" + g_reference_end+" reference_end="+reference_end);
			
			
			// Groups with an end move by the reference minus their mean: reference 4 and mean 6
			// give -2. Groups without an end get reference_end - doublesweep, e.g. 4 - 64 = -60.
			// Start-only groups other than the start reference later replace that value.
			for (g=0;g<number_of_groups;g++)
				if (g!=g_reference_end)
				{
					if (valid_for_end_reference[g])
					{
						// we have an end position...
						alignments_offsets[g] = reference_end - means_end[g];
						
						System.out.println("AE OK group #"+g+" ..." + alignments_offsets[g]+"  "+reference_end+" "+means_end[g]);

					}
					else
					{
//						we don't have an end position...
						alignments_offsets[g] = reference_end - doublesweep;

						System.out.println("AE DE group #"+g+" ..." + alignments_offsets[g]+"  "+reference_end+" "+doublesweep);
					}
				}
		}
		
		for (g=0;g<number_of_groups;g++)
		{
			System.err.println("means_start[" + g + "]="+means_start[g] +"  alignments_offsets[" + g + "]="+alignments_offsets[g]+" is start="+valid_for_start_begin_reference[g]);
			System.err.println("means_end[" + g + "]="+means_end[g] +"  alignments_offsets[" + g + "]="+alignments_offsets[g]+" is end="+valid_for_end_reference[g]);
		}
		
		
		{
			
			// choose first as reference
			g = 0;
			// The lowest-index start-only group becomes the start reference and keeps the offset
			// it was given in the end pass.
			while ((g < number_of_groups) && (g_start ==-1))
			{
//				 choose first available
				if (valid_for_start_begin_reference[g])
				{
					g_start = g;
					reference_start = means_start[g];
				}
				g++;
			}
			
			
			System.out.println("START REFERENCE...g=" + g_start+" reference_end="+reference_start);
			
			
			// Start groups are chained onto the start reference's offset: if it holds -60 with
			// mean start 10, a group with mean start 12 gets -60 + (10 - 12) = -62. When no group
			// has a start edge, g_start stays -1, but the valid-flag test means that index is
			// never read.
			for (g=0;g<number_of_groups ;g++)
				if (g!=g_start)
					if (valid_for_start_begin_reference[g])
					{
					
						alignments_offsets[g] = alignments_offsets[g_start] + ( reference_start - means_start[g] );
						System.out.println("AS OK group #"+g+" ... alignments_offsets[g_start]="+alignments_offsets[g_start]+" alignments_offsets[g]="+alignments_offsets[g]+"  "+reference_start+" "+means_start[g]);
					}
			}

		

		for (g=0;g<number_of_groups;g++)
		{
			System.err.println("means_start[" + g + "]="+means_start[g] +"  alignments_offsets[" + g + "]="+alignments_offsets[g]+" is start="+valid_for_start_begin_reference[g]);
			System.err.println("means_end[" + g + "]="+means_end[g] +"  alignments_offsets[" + g + "]="+alignments_offsets[g]+" is end="+valid_for_end_reference[g]);
		}
		
		//
		//  align the interface on the best

		// (centered on local min)
		float esthetic_interfacewide_alignmentoffset = doublesweep - reference_end + doublesweep/2;
		
		System.err.println("esthetic_interfacewide_alignmentoffset " + esthetic_interfacewide_alignmentoffset);
		for (g=0;g<number_of_groups;g++)
		{
			alignments_offsets[g] +=  esthetic_interfacewide_alignmentoffset;
		}
		}
		
		//
		// post data
		System.err.println("\n\n### FINAL ###:");
		for (g=0;g<number_of_groups;g++)
		{
			
			System.err.println("group #"+g+" = [ "+means_start[g]+" ; "+means_end[g]+" ] =====> "+alignments_offsets[g]);

		}

		return alignments_offsets;
	}
	
	
	//  take the x value, wrap it into one doublesweep and return the wrapped value closest to Zero
	private int shortestToZero(int target,int doublesweep)
	{
		int target_wrapped = target % doublesweep;
		
		
		if (Math.abs(target_wrapped) > Math.abs(target_wrapped - doublesweep))
			return target_wrapped - doublesweep;
		else
			return target_wrapped;
		
	}

	
	
	//
	//  catch all the nodes recusively
	//
	private List<NodeDataValidWindow> findNodes(IPLLSweep.ELevel level,DefaultMutableTreeNode current_root)
	{
	

		List<NodeDataValidWindow> list_of_nodes = new LinkedList<NodeDataValidWindow>();
		NodeDataValidWindow pttn_instance = ((NodeDataValidWindow)current_root.getUserObject());

		
		//
	   	// look in current node_one
		if (pttn_instance.location.level == level)
		{
			list_of_nodes.add(pttn_instance);
		}
	   	
		//
		// look in children
		Enumeration children_enumeration = current_root.children();
		while(children_enumeration.hasMoreElements())
		{
			list_of_nodes.addAll(findNodes(level,(DefaultMutableTreeNode) children_enumeration.nextElement()));
		}


		return list_of_nodes;
	}
	
	
	
	/**
	 * Rescans the whole tree once per group and per similar level, so the cost grows with groups ×
	 * similar levels × tree size. Membership uses the field matching the level: dm for DM pins, dq
	 * for DQ pins, and phase for both phase-delay levels. Levels outside the switch never join.
	 * Every group is added even if empty, so list position equals group index.
	 */
	private List<AlignmentGroup> findGroups(DefaultMutableTreeNode current_root,MMI mmi)
	{
		List<AlignmentGroup> list_of_groups = new LinkedList<AlignmentGroup>();
		
		IPLLSweep.ELevel alignementGroupingLevel 		= sweep_information.getAlignementGroupingLevel();
		boolean do_we_do_dm = sweep_information.doWeDoDM();
		
		List<IPLLSweep.ELevel> list_simillar_level = alignementGroupingLevel.getSimilarLevel();
		
		int groupNumber = getNumberOfGroups(mmi);
		

		
		for (int group_id = 0 ; group_id < groupNumber ; group_id++)
		{
			AlignmentGroup group =  new AlignmentGroup(group_id);
			for (IPLLSweep.ELevel simillar_level: list_simillar_level)
				for (NodeDataValidWindow node: findNodes(simillar_level,current_root))
				{
					boolean is_member = false;
					
					//  look INSIDE the 'subspace' of the group
					switch(simillar_level)
					{
						case DMPINLEVEL:
							is_member = (node.location.dm == group_id);
						break;
						case DQPINLEVEL:
							is_member = (node.location.dq == group_id);
						break;
						case PHASEDELAY_DMPINLEVEL:
							is_member = (node.location.phase == group_id);
						break;
						case PHASEDELAY_DQPINLEVEL:
							is_member = (node.location.phase == group_id);
						break;
							
					}
					
					
					// if yes ! 
					if (is_member)
						group.addNode(node);
				}
			
			list_of_groups.add(group);
		}
		
		return list_of_groups;
	}
}
