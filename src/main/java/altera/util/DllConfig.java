/*
 * Holds one DLL setting row, covering family, memory type, frequency range, delay-chain length,
 * tap and buffer mode, and tests whether the row applies to a given design.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

public class DllConfig {
	public enum EDelayBufferMode {HIGH, LOW};
	
	private final EDeviceFamily family;
	private final EMemoryType memType;
	private final int fmin; 
	private final int fmax;
	private final int links;
	private final int tap;
	private final EDelayBufferMode mode;
	
	public DllConfig(EDeviceFamily family, EMemoryType memType, int fmin, int fmax, int links, int tap, EDelayBufferMode mode) {
		super();
		this.family = family;
		this.memType = memType;
		this.fmin = fmin;
		this.fmax = fmax;
		this.links = links;
		this.tap = tap;
		this.mode = mode;
	}
	
	public double getPhase(){
		// Phase is the tap's fraction of the chain times 360 degrees: tap 3 of 12 links gives 90;
		// zero links gives a NaN or infinite double rather than an exception.
		return ((tap * 1.0d) / (links * 1.0d)) * 360;
	}

	public int getChainLength() {
		return links;
	}

	public int getTap() {
		return tap;
	}

	public EDelayBufferMode getDelayBufferMode()
	{
		return mode;
	}
	
	public EDeviceFamily getDeviceFamily()
	{
		return family;
	}
	
	public boolean matches(EDeviceFamily dev, EMemoryType mem, double freq) {
		// fmin is inclusive and fmax exclusive, so rows whose fmax equals the next row's fmin do
		// not both match one frequency.
		if (family == dev && memType == mem && freq >= fmin && freq < fmax) {
			return true;
		} else {
			return false;
		}
	}

}
