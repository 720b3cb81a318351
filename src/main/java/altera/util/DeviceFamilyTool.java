/*
 * Turns free-form device-family names into EDeviceFamily values and answers family grouping and
 * companion questions. Alias arrays are normalized once at class load, lowercased with spaces
 * removed, and valueOf normalizes its input the same way before testing each list in a fixed
 * order. A static one-to-many map records HardCopy II as the companion of Stratix II and Stratix
 * II GX; companion queries read it forward from HardCopy II and in reverse from the Stratix
 * families.
 */
package altera.util;

import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;

import java.util.Arrays;
import java.util.List;

public class DeviceFamilyTool {

	// This encodes the companion devices.
	// HardCopy II maps forward to its companions, Stratix II and Stratix II GX.
	// A null lookup means no companion device.
	private static final BidirOneToManyMap<EDeviceFamily, EDeviceFamily> companionDeviceMap =
		new BidirOneToManyMap<EDeviceFamily, EDeviceFamily>();
	static {	
		companionDeviceMap.add(EDeviceFamily.HARDCOPYII, Arrays.asList(new EDeviceFamily[]{EDeviceFamily.STRATIXII, EDeviceFamily.STRATIXIIGX}));
	
	}
	private static final String[] raw_sii = new String[]{"Stratix II", "Stratix 2", "Stratix-II", "Stratix-2", "s-ii", "s-2", "sii", "s2"};
	private static final String[] raw_siigx = new String[]{"Stratix II GX", "Stratix 2 GX", "Stratix-II GX", "Stratix-2 GX", "s-ii GX", "s-2 GX", "sii Gx", "s2 gx"};
	private static final String[] raw_siii = new String[]{"Stratix III", "Stratix 3", "Stratix-III", "Stratix-3", "s-iii", "s-3", "siii", "s3"}; 
	private static final String[] raw_siv = new String[]{"Stratix IV", "Stratix 4", "Stratix-IV", "Stratix-4", "s-iv", "s-4", "siv", "s4"};
	private static final String[] raw_agx = new String[]{"ArriaGX", "Arria-GX", "stratixiigxlite", "stratix 2 gx lite", "stratix-ii gx lite", "statix-2 gx lite", "s2gxlite", "s2gxl", "siigxl", "siigxlite", "sii-gx lite", "sii-gx-lite", "s2-gx lite", "s2-gx-lite", "agx"};
	private static final String[] raw_ciii = new String[]{"Cyclone III", "Cyclone 3", "Cyclone-III", "Cyclone-3", "c-iii", "c-3", "ciii", "c3"};
	private static final String[] raw_clps = new String[]{"Tarpon", "Cyclone LPS", "Cyclone LS", "Cyclone III LPS", "Cyclone III LS", "Cyclone III-LPS", "Cyclone III-LS", "Cyclone 3 LPS", "Cyclone 3 LS", "Cyclone 3-LPS", "Cyclone 3-LS", "c3-lps", "c3-ls", "c3lps", "c3ls", "clps", "cls", "c-lps", "c-ls", "c lps", "c ls", "clps"};
	private static final String[] raw_aiigx = new String[]{"ArriaII", "Arria II", "Arria II GX", "a2", "aii"};
	private static final String[] raw_hcii = new String[]{"HardCopy II", "HardCopy 2", "HardCopy-II", "HardCopy-2", "hc-ii", "hc-2", "hcii", "hc2"}; 
	private static final String[] raw_hciii = new String[]{"HardCopy III", "HardCopy 3", "HardCopy-III", "HardCopy-3", "hc-iii", "hc-3", "hciii", "hc3"};
	private static final String[] raw_hciv = new String[]{"HardCopy IV", "HardCopy 4", "HardCopy-IV", "HardCopy-4", "hc-iv", "hc-4", "hciv", "hc4"};
	private static final String[] raw_ciiigl = new String[]{"Stingray", "Cyclone III GL", "Cyclone III GX", "Cyclone IV", "Cyclone IV GX", "c3-gl", "c3-gx", "c4-gx", "c4", "c3gl", "c3gx", "c4gx", "ciiigl", "ciiigx", "civgx", "civ"};
	
	/**
	 * These fields must stay below the raw arrays: static initializers run in text order, and a
	 * raw array declared later would still be null here.
	 */
	private static final String[] sii = normalize_strings(raw_sii);
	private static final String[] siigx = normalize_strings(raw_siigx);
	private static final String[] siii = normalize_strings(raw_siii);
	private static final String[] siv = normalize_strings(raw_siv);
	private static final String[] ciii = normalize_strings(raw_ciii);
	private static final String[] clps = normalize_strings(raw_clps);
	private static final String[] ciiigl = normalize_strings(raw_ciiigl);
	private static final String[] agx = normalize_strings(raw_agx);
	private static final String[] hcii = normalize_strings(raw_hcii);
	private static final String[] hciii = normalize_strings(raw_hciii);
	private static final String[] hciv = normalize_strings(raw_hciv);
	private static final String[] aiigx = normalize_strings(raw_aiigx);

	/**
	 * The input is normalized again here; doing so twice gives the same string, so callers may
	 * pass either form.
	 */
	private static boolean inArray(String in, String[] array) {
		in = normalize_string(in);
		
		for(int i = 0; i < array.length; ++i)
			if(in.equals(array[i]))
				return true;
		
		return false;
	}
	
	private static String normalize_string(String in)
	{
		// A null name is treated as an empty string instead of throwing.
		if(in==null)
			in = "";
		// Only spaces are removed, so hyphens still count: "Stratix II GX" becomes "stratixiigx"
		// while "Stratix-II GX" becomes "stratix-iigx", and each list carries both spellings.
		return in.toLowerCase().replace(" ","");
	}
	
	private static String[] normalize_strings(String[] in)
	{
		String[] ret = in.clone();
		
		for(int i = 0; i < in.length; ++i)
		{
			ret[i] = normalize_string(in[i]);
		}
		
		return ret;
	}
	
	public static EDeviceFamily valueOf(Object o) {
		if(null==o)
			throw new NullPointerException("Could not find device family of null object.");
		
		String in = normalize_string(o.toString());
		
		// Lists are tried in this order and the first hit wins; for example "Stratix II GX"
		// normalizes to "stratixiigx", which is not in the Stratix II list ("stratixii" differs),
		// so it returns STRATIXIIGX.
		if(inArray(in, sii))
			return EDeviceFamily.STRATIXII;

		if(inArray(in, siigx))
			return EDeviceFamily.STRATIXIIGX;

		if(inArray(in, siii))
			return EDeviceFamily.STRATIXIII;
		
		if(inArray(in, siv))
			return EDeviceFamily.STRATIXIV;
		
		if(inArray(in, ciii))
			return EDeviceFamily.CYCLONEIII;

		if(inArray(in, clps))
			return EDeviceFamily.TARPON;

		if(inArray(in, ciiigl))
			return EDeviceFamily.STINGRAY;

		if(inArray(in, agx))
			return EDeviceFamily.STRATIXIIGXLITE;

		if(inArray(in, hcii))
			return EDeviceFamily.HARDCOPYII;

		if(inArray(in, hciii))
			return EDeviceFamily.HARDCOPYIII;

		if(inArray(in, hciv))
			return EDeviceFamily.HARDCOPYIV;

		if(inArray(in, aiigx))
			return EDeviceFamily.ARRIAII;

		// The message carries the normalized name, not the caller's original spelling.
		throw new UnsupportedDeviceFamily("Unsupported device family: " + in);
	}
	
	/** Check to see whether 2 Devices(not files) are companions. */
	public static boolean areCompanionDevices(EDeviceFamily device1,
			EDeviceFamily device2) {
		// The forward check succeeds only when device1 is the key, HARDCOPYII, and device2 is in
		// its list.
		List<EDeviceFamily> set0 = companionDeviceMap.get(device1);
		
		// Check the forward direction.
		if(null != set0 && set0.contains(device2))
			return true;

		// Check the other direction.
		EDeviceFamily set1 = companionDeviceMap.reverseLookUp(device1);

		// Reverse check, e.g. (STRATIXII, HARDCOPYII): get(STRATIXII) is null, but
		// reverseLookUp(STRATIXII) gives HARDCOPYII, which equals device2, so the result is true;
		// STRATIXII and STRATIXIIGX are not companions of each other.
		if(null != set1 && set1.equals(device2))
			return true;
				
		return false;
	}

	/**
	 * Get if the family has a hardcopy 
	 * @param df  Target EDeviceFamily device.
	 * @return  Return TRUE if the device has hardcopy counterpart, otherwise return FALSE.
	 */
	public static boolean hasHardcopyCompanionDevice(EDeviceFamily df) {
		// True only for families stored as values, STRATIXII and STRATIXIIGX; HARDCOPYII itself is
		// a key and gives false.
		if(null != companionDeviceMap.reverseLookUp(df))
			return true;
		
		return false;
	}
	
	/**
	 * This helper gets the hardcopy companion of a given device, or null if it has none.
	 * */
	public static EDeviceFamily getHardcopyCompanionDevice(EDeviceFamily df)
	{
		// Both branches return the reverse lookup, so this is null exactly when the family has no
		// HardCopy companion.
		EDeviceFamily areTheseSame = companionDeviceMap.reverseLookUp(df);
		if(null != areTheseSame)
			return areTheseSame;

		return null;
	}
	
	public static boolean isStratix2Family(EDeviceFamily df)
	{
		// A switch on a null enum throws NullPointerException, so df must not be null.
		switch(df)
		{
		case STRATIXII:case STRATIXIIGX:case STRATIXIIGXLITE:case HARDCOPYII:
			return true;
		default:
			return false;
		}
	}

	public static boolean isStratix3Family(EDeviceFamily df)
	{
		switch(df)
		{
		// The result is true just for these four families; every other family, including
		// STRATIXII, gives false.
		case STRATIXIII:case STRATIXIV:case HARDCOPYIII:case HARDCOPYIV:
			return true;
		default:
			return false;
		}
	}
}
