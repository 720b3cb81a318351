/*
 * Builds tree nodes for scanchain data. DQSScanchain.parse returns a two-element list: a raw view
 * of one scanchain read through the MMI, then a named node whose children are that scanchain's bit
 * fields. AllScanChains.parse returns a one-element list holding a node with only the scanchains
 * of one type, together with that type's field layout.
 */
package com.torrazo.debugGUI;

import altera.util.I18;

import com.torrazo.debugGUI.datatypes.GDRawScanChain;
import com.torrazo.debugGUI.datatypes.GDScanchainBits;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Tree nodes for scanchain data read via the MMI.
 */
public class Parse {

  /**
  * A DQS scanchain: shows the bit fields of one scanchain.
  */
  public final static class DQSScanchain implements NodeName, Branch{
  	private final List<GDScanchainBits> fields;
  	private final String name;

  	/** Creates a new instance of DQSScanchain */
  	public DQSScanchain(String name, List<GDScanchainBits> fields) {
  		this.name=name;
        this.fields = fields;
  	}

    public static Object parse (AppState app, MMI mmi, ProcessingThread pt, Scanchain sc) {
  		List<Object> result = new ArrayList<Object>(2);
  		result.add(new GDRawScanChain(I18.n("raw_dqs_scanchain"), mmi, sc));
        List<GDScanchainBits> bits = GDScanchainBits.allForScanchain(app, mmi, pt, sc);
        result.add(new DQSScanchain(sc.niceName(), bits));
  		return result;
  	}

  	public String getName() {
  		return name;
  	}

    public List<GDScanchainBits> getFields() {
      return fields;
    }

  	public List<Object> getChildren() {
        // Returns a read-only view, so the tree cannot add or remove fields through it.
        return Collections.unmodifiableList(fields);
  	}
  }


	public final static class AllScanChains implements NodeName {

		private AllScanChains(MMI mmi, Collection<Scanchain> in, Scanchains.ESCType type) {
			this.mmi = mmi;
			this.type = type;
			this.fields = Scanchains.getFields(type);
			List<Scanchain> tmp = new ArrayList<Scanchain>();
			// Keeps the input order and only the scanchains whose type equals the requested type.
			for (Scanchain s : in)
				if (s.type == type) tmp.add(s);
			this.scanchains = Collections.unmodifiableList(tmp);
		}

		public final MMI mmi;
		private final Scanchains.ESCType type;
		public final List<Scanchain> scanchains;
		public final List<Scanchains.SCField> fields;

		public static Object parse (MMI mmi, Collection<Scanchain> in, Scanchains.ESCType type) {
			List<Object> result = new ArrayList<Object>(1);
			result.add(new AllScanChains(mmi, in, type));
			return result;
		}

		public String getName() {
			switch (type) {
				case PERDQSGROUP: return I18.n("per_dqsgroup_scanchains");
				case PERPIN: return I18.n("per_pin_scanchains");
				// Only the two listed types have a name; any other type throws here.
				default: throw new RuntimeException("ASSERT:" + type);
			}
		}
	}
}
