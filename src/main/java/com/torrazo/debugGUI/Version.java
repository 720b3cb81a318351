/*
 * Reads release information from a properties resource on the classpath and exposes it as a date,
 * four version numbers and a display string. A missing resource, a read failure, an unparseable
 * number or an unparseable date each throws a RuntimeException from the constructor.
 */
package com.torrazo.debugGUI;

import com.torrazo.librarianinterfaces.IVersion;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class Version implements IVersion {

	private int build;
	private int major;
	private int minor;
	private int sp;
	private int[] numbers;
	private final Date date;
	private static final String properties = new String("com/torrazo/debugGUI/release.properties");

	public Version() {
		Properties props = new Properties();
		InputStream is = null;
		
		ClassLoader cl = Version.class.getClassLoader();
			
		is = cl.getResourceAsStream(Version.properties);

		if (is==null) {
			throw new RuntimeException("Couldn't find resource "+Version.properties);
		} else {
			try {
				props.load(is);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				if (is!=null) {
					try {
						is.close();
					} catch (IOException ignore) {
						
					}
				}
			}
		}
		
		String dateStr = props.getProperty("date").trim();
		
		
		// The literal "today" stands for the time of construction; any other value must match
		// yyyy-MM-dd HH:mm:ss.
		if (dateStr.equals("today")) {
			date=new Date();
		} else {
			
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				date=format.parse(dateStr);
			} catch (ParseException e) {
				throw new RuntimeException("Couldn't parse build date:"+dateStr);
			}
		}

		major = Integer.parseInt(props.getProperty("major").trim());
		minor = Integer.parseInt(props.getProperty("minor").trim());
		sp = Integer.parseInt(props.getProperty("sp").trim());
		build = Integer.parseInt(props.getProperty("build").trim());

		numbers = new int[] {major, minor, sp, build};
	}
	
	public Date getDate() {
		return date;
	}
	
	@Override
	public String getLongString() {
		return getShortString();
	}

	/**
	 * Returns the array field itself, ordered major, minor, sp, build.
	 */
	public int[] getNumbers() {
		return numbers;
	}

	/**
	 * For example, major 1, minor 2, sp 0, build 34 gives "DebugGUI-1.2sp0b34"; getLongString
	 * returns this same text.
	 */
	public String getShortString() {
		return "DebugGUI-" + major + "." + minor + "sp" + sp + "b" + build;
	}

}
