package com.torrazo.debugGUI;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionNumberCheck
{
	public enum EVersionMatchOk { Match, CloseEnough, NoGood };

	public static final int VERSION_LOCATION = 0;
	public static final int DDR3_MEM_TYPE = 3;
	public static final int DDR2_MEM_TYPE = 2;
	public static final int DDR1_MEM_TYPE = 1;

	public static final String versionNumberLocation = "com/torrazo/debugGUI/version";

	//we only want to warn them we won't prevent them from continuing
	static public EVersionMatchOk isOk(MMI m)
	{
		InputStream versionprop = null;
		try
		{
			//load the properties file
			
			versionprop = VersionNumberCheck.class.getClassLoader().getResourceAsStream(VersionNumberCheck.versionNumberLocation);
			// A build without the version resource skips the check and counts as Match.
			if (versionprop == null)
			{
				System.out.println("Couldn't find " + VersionNumberCheck.versionNumberLocation + " assuming version check unneeded");
				return EVersionMatchOk.Match;
			}
			
			Properties prop  = new Properties();
			prop.load(versionprop);
            
            //load the min version
            int min = Integer.parseInt((String)prop.get("minversion"));
            
            //load the max version 
            int max = Integer.parseInt((String)prop.get("maxversion"));

			//read version number location
			int version = m.read(IRam.getIRAMOffset(m) + VersionNumberCheck.VERSION_LOCATION);

			// Bits 31-24 hold the memory type and bits 15-8 the version number. For example,
			// 0x03001200 gives mem_type 3 and version_num 0x12 = 18.
			int mem_type = (version >> 24) & 0xFF; //upper 8 bits
			int version_num = (version >>  8) & 0xFF; //bits 15 to 8

			if (! ((mem_type == VersionNumberCheck.DDR1_MEM_TYPE) ||
					  (mem_type == VersionNumberCheck.DDR2_MEM_TYPE) ||
					  (mem_type == VersionNumberCheck.DDR3_MEM_TYPE) ))
			{
				return EVersionMatchOk.NoGood;
			}

			// Only exactly max is Match. Anything in [min, max) is CloseEnough, and anything
			// outside is NoGood.
			if (version_num == max) return EVersionMatchOk.Match;
			if ((min <= version_num) && (version_num < max)) return EVersionMatchOk.CloseEnough;

			return EVersionMatchOk.NoGood;
		}
		catch( IOException ioe ) 
		{
			try
			{
				if (versionprop != null) versionprop.close();
			} catch (IOException e){}

			// If the properties cannot be read, the result is Match, so the user is never blocked.
			return EVersionMatchOk.Match; //could't read the file, just assume they're ok
		}
	}

}
