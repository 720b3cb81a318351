package altera.util;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.EDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily.ESpeedGrade;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;
import com.torrazo.sopcmodel.util.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Static utility methods.
 */
public final class Utils {
	
	/**
	 * Default tolerance for closeTo.
	 */
	public static final double EPS=1.0e-6; 
	/**
	 * Static and shared by every caller of criticalWarning.
	 */
	public static boolean downgrade_critical_warning = false;
	
	public static int createFileFromInputStream(File f, InputStream in) throws IOException
	{
		return writeFileFromInputStream(f,in,false);
	}

	// Write deskew settings are hard-coded by memory type, speed grade, clock and DLL chain length.
	static public WriteDeskewConfiguration calcWriteDeskewConfiguration(IModule av){
		WriteDeskewConfiguration c=new WriteDeskewConfiguration();
		final String sgBound=paramS(av,"speed_grade");
		// Throws IllegalArgumentException if speed_grade names no ESpeedGrade.
		final ESpeedGrade sg=speedGradeFromString(sgBound);
		final double mem_if_clk_mhz=(Double)av.getValue("mem_if_clk_mhz", Double.class);
		final int dll_len=(Integer)av.getValue("dll_delay_chain_length", Integer.class);
		final String memtype=av.getValueString("mem_if_memtype");
		final EMemoryType mt=EMemoryType.fromString(memtype);
		// Anything that isn't DDR3, or DDR3 above 400 MHz, gets zero HC_ values. A DLL chain
		// length other than 8 or 10 also gives zeros.
		if(!mt.equals(EMemoryType.DDR3) || mem_if_clk_mhz>400){
			c.HC_T10=0; // Do we need to check for whether we're a hardcopy before believing this?
			c.HC_T9NI=0;
			c.HC_T9I=0;
		} else if(dll_len==8 && mem_if_clk_mhz>370){
			c.HC_T10=3;
			c.HC_T9NI=4;
			c.HC_T9I=0;
		} else {
			if(dll_len==8){
				c.HC_T10=3;
				c.HC_T9NI=5;
				c.HC_T9I=0;
			} else if(dll_len==10){
				c.HC_T10=6;
				c.HC_T9NI=6;
				c.HC_T9I=0;
			} else {
				c.HC_T10=0;
				c.HC_T9NI=0;
				c.HC_T9I=0;
			}
		}
		if(!mt.equals(EMemoryType.DDR3)){
			c.T10=0;
			c.T9NI=0;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_2 && mem_if_clk_mhz>460){
			c.T10=4;
			c.T9NI=0;
			c.T9I=0;
			c.WDSK_RANGE=4;
		} else if (sg==ESpeedGrade.SG_2 && mem_if_clk_mhz>400){
			c.T10=3;
			c.T9NI=0;
			c.T9I=0;	
			c.WDSK_RANGE=3;
		} else if (sg==ESpeedGrade.SG_2 && dll_len==8 && mem_if_clk_mhz>375){
			c.T10=2;
			c.T9NI=4;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_2 && dll_len==8){
			c.T10=2;
			c.T9NI=4;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_2 && dll_len==10){
			c.T10=6;
			c.T9NI=6;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_3 && dll_len==8 && mem_if_clk_mhz>375){
			c.T10=3;
			c.T9NI=6;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_3 && dll_len==8){
			c.T10=3;
			c.T9NI=5;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if (sg==ESpeedGrade.SG_3 && dll_len==10){
			c.T10=6;
			c.T9NI=6;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else if ((sg==ESpeedGrade.SG_4||sg==ESpeedGrade.SG_4L) && dll_len==10){
			c.T10=6;
			c.T9NI=6;
			c.T9I=0;
			c.WDSK_RANGE=0;
		} else {
			c.T10=0;
			c.T9NI=0;
			c.T9I=0;
			c.WDSK_RANGE=0;
		}
		return c;
	}

	/**
	 * Reads the data from in and writes it to f.
	 * like: >f
	 * or    >>f
	 * 
	 * @param f file to write to
	 * @param in input stream
	 * @param append if true, then append to end of file,
	 *               if false, overwrite/create
	 * @return number of bytes written
	 * @throws IOException on an IO error. f may exist
	 * but unfinished.
	 */
	public static int writeFileFromInputStream(File f, InputStream in, boolean append) throws IOException {
		// With append false, f is truncated or created here before any data is read. The caller
		// keeps ownership of in, which stays open.
		FileOutputStream out = new FileOutputStream(f,append);
		int totalwritten=0;
		// 0x64 is a 100-byte buffer.
		byte block_size = 0x64;	
		byte [] block = new byte [block_size];
		// written starts at 0, so the first pass writes nothing. Only -1 ends the loop.
		for(int written = 0;written != -1; written =in.read(block)){
			out.write(block,0,written);
			totalwritten+=written;
		}
		out.close();
		return totalwritten;
	}

	/**
	 * Copy the contents of input to output until input says it's finished.
	 * If reading fails part way, the output may be left incomplete; the caller
	 * should close and discard it.
	 * @param out to receive the data
	 * @param in to read data from
	 * @throws IOException if reading from the input fails in any way
	 */
	public static void copyStreams(OutputStream out, InputStream in) throws IOException {
		int block_size = 1024;
		byte [] block = new byte [block_size];
		// read starts at 0, so the first pass writes nothing. Neither stream is flushed or closed
		// here.
		for(int read = 0; read!= -1; read = in.read(block)){
			out.write(block,0,read);
		}
	}

	public static void copyStreams(Writer w, Reader r) throws IOException {
		char[] blocksize=new char[1024];
		// Same loop as the byte version; the writer is left open and unflushed.
		for(int read=0;read!=-1; read=r.read(blocksize)){
			w.write(blocksize,0,read);
		}
	}


	/**
	 * Create a file, copying it from a packaged resource, overwriting any existing file.
	 *
	 * @param resource name of the resource to copy
	 * @param dest target file, or a directory in which case the file will be created
	 *             in that directory with the same name as the source file
	 * @param jarloader class loader to find the resource with
	 * @return number of bytes written
	 * @throws IOException if source and destination are the same file or anything goes wrong with the copying 
	 */
	public static int createFileFromResource(String resource, File dest, ClassLoader jarloader) throws IOException {
		return writeFileFromResource(resource, dest, false, jarloader);
	}

	/**
	 * Create or append to a file, copying it from a packaged resource.
	 *
	 * @param resource name of the resource to copy
	 * @param dest target file, or a directory in which case the file will be created
	 *             in that directory with the same name as the source file or appended to
	 * @param append if true, then append to end of file
	 * @param jarloader class loader to find the resource with
	 * @return number of bytes written
	 * @throws IOException if source and destination are the same file or anything goes wrong with the copying 
	 */
	public static int writeFileFromResource(String resource, File dest, boolean append, ClassLoader jarloader) throws IOException {
		InputStream in=null;

		// A directory destination takes the resource's last path component as the file name.
		if(dest.isDirectory()) dest=new File(dest, new File(resource).getName());

		URL res = jarloader.getResource(resource);
		File src= res==null ? null : new File(res.getPath());
		// Only file: URLs can be compared with dest. The check must come before opening dest,
		// because a non-appending FileOutputStream empties the file before anything is read from
		// it.
		if(res!=null && res.getProtocol().equals("file") && src.getCanonicalPath().equals(dest.getCanonicalPath())) 
			throw new IOException("Source and destination files are the same!  Is the destination on the classpath?  If so, it probably should not be.");

		try{
			in = jarloader.getResourceAsStream(resource);
			if (in==null) throw new FileNotFoundException("resource: "+resource);
			return writeFileFromInputStream(dest,in,append);
		} finally {
			if(in!=null) try {
				in.close();
				in=null;
			} catch (IOException e) {}
		}
	}

	/**
	 * Create or append to a file, copying it from an entry in a jar file.
	 * @param jar the jar file to read from
	 * @param entry name of the entry inside the jar
	 * @param dest file to write to
	 * @param append if true, then append to end of file
	 * @return number of bytes written
	 * @throws IOException if anything goes wrong with the copying
	 */
	public static int writeFileFromJar(File jar, String entry, File dest, boolean append) throws IOException {
		JarFile jf = new JarFile(jar);
		return writeFileFromInputStream(dest, jf.getInputStream(jf.getEntry(entry)), append);
	}

	/**
	 * Find the jar name, from which the passed class is loaded. If it's not in a jar
	 * file then return null.   
	 *
	 * @param cls a class whose code source is looked up
	 * @return the full path of the jar file, or null if it was not found in a jar  
	 */
	static public String getCurrentJarPath(Class<?> cls){
		String jarpath;
		try {
			// Decoding turns escapes like %20 back into real characters before the path is used as
			// a File.
			jarpath = URLDecoder.decode(cls.getProtectionDomain().getCodeSource().getLocation().getFile().toString(), "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// don't know how UTF-8 could not be supported ...
			throw new RuntimeException("Critical error finding core installation path.",e); 
		}
		// Strips a leading file: that remains when the location is nested inside another URL.
		jarpath=jarpath.replace("file:",""); // and clean up any URL content
		// The path must contain ".jar" past position 0 and exist on disk; class directories give
		// null.
		if(jarpath.indexOf(".jar")>0){
			File f=new File(jarpath);
			if(!f.exists()) return null;
			return f.toString();
		}
		return null;
	}


	/**
	 * Return access to a file which is contained within the same jar that this module was loaded from.
	 *
	 * @param filename a relative path to a file inside the current jar
	 * @return an InputStream accessing that file
	 * @throws IOException 	 if the jar or the entry can't be found or opened
	 */
	static public InputStream getResourceAsStreamFromCurrentJar(String filename) throws IOException{
		String jar_name = getCurrentJarPath(Utils.class);
		if(jar_name == null) throw new IOException("The current class doesn't appear to be loaded from a jar file.");
		JarFile jf = new JarFile(jar_name);
		ZipEntry ze = jf.getEntry(filename);
		if(ze == null) throw new IOException("No ZipEntry in " + jar_name +" for " + filename);
		// The stream reads from the JarFile opened above, so closing the stream is up to the
		// caller.
		return jf.getInputStream(ze);
	}	

	/**
	 * Copy src to dest through a temporary file in dest's directory,
	 * replacing any existing dest.
	 * @param src file to copy from
	 * @param dest file to copy to
	 * @throws IOException if the copy, delete or rename fails
	 */
	public static void copyFile(File src, File dest) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		if(!src.canRead()) throw new FileNotFoundException("Can't read source file:" + src.getAbsolutePath());
		File destDir = dest.getParentFile();
		if(destDir!=null && !destDir.isDirectory())
			throw new FileNotFoundException("File Copy failed: directory for destination file doesn't exist:" + dest.getAbsolutePath());
		// The temp file sits in dest's directory so the final rename stays within one directory.
		File tmp = File.createTempFile(dest.getName(), ".tmp", dest.getAbsoluteFile().getParentFile());
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(tmp);
			copyStreams(out, in);
			out.close();
			out = null;
			// dest is removed first because File.renameTo may fail when the target exists on some
			// platforms.
			if(dest.exists() && !dest.delete())
				throw new IOException("Couldn't remove existsing destination file " + dest);
			if(!tmp.renameTo(dest))
				throw new IOException("file rename from " + tmp.getPath() + " to " + dest.getPath() + " failed");
		} finally {
			if(out!=null) try {
				out.close();
			} catch (IOException e) {}
			if(in!=null) try {
				in.close();
			} catch (IOException e) {}
			// Runs on every path, so a leftover temp file is removed, or marked for deletion at
			// exit if that fails.
			if(tmp.exists() && !tmp.delete()) tmp.deleteOnExit();
		}
	}

	/**
	 * Recursively delete the directory and its contents.
	 * @param dir to delete
	 */
	public static void deleteDirectory(File dir) {                
		// listFiles is null when dir is not a directory, so a plain file passed in is not deleted.
		// Failed deletes are ignored, leaving dir in place if anything inside survived.
		File[]files=dir.listFiles();
		if (files!=null) {
			for (int i=0; i<files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {                                // no, it is a directory
					deleteDirectory(files[i]); // recursive delete of subdirectory
				}
			}
			dir.delete();
		}
	}

	/**
	 * Attempts to delete f; if that fails then it renames f out of the
	 * way to f.old and sets that file up to be deleted during JVM close down.
	 * The caller should check the return value.
	 * @param f the file to be deleted.
	 * @return true if successful, but you still might find that an old file is hanging around. 
	 */
	public static boolean tryToDelete(File f){
		// A missing file counts as deleted.
		if(!(f.exists())) return true;
		if(f.delete()) return true;
		System.out.println("Deleting "  + f + " failed. Trying to move it");
		File f2 = new File(f.getPath()+".old");
		// Returns false if the rename fails, for example when a .old file already exists.
		if(!(f.renameTo(f2))) return false;
		f2.deleteOnExit();
		return true;

	}


	/**
	 * Writes the legal notice, one prefix per line.
	 * @param prefix to put at the start of every line (e.g. "// ").
	 * @param pw to write the legal notice to. 
	 */
	public static void writeLegalNotice(String prefix, PrintWriter pw) {
		pw.println(prefix);
		pw.println(prefix + "Legal Notice: (C)2007 Examplecorp Inc. All rights reserved. Your");
		pw.println(prefix + "use of Examplecorp Inc.'s design tools, logic functions and other");
		pw.println(prefix + "software and tools, and its AMPP partner logic functions, and any");
		pw.println(prefix + "output files any of the foregoing (including device programming or");
		pw.println(prefix + "simulation files), and any associated documentation or information are");
		pw.println(prefix + "expressly subject to the terms and conditions of the Examplecorp Program");
		pw.println(prefix + "License Subscription Agreement or other applicable license agreement,");
		pw.println(prefix + "including, without limitation, that your use is for the sole purpose");
		pw.println(prefix + "of programming logic devices manufactured by Examplecorp and sold by Examplecorp");
		pw.println(prefix + "or its authorized distributors. Please refer to the applicable");
		pw.println(prefix + "agreement for further details.");
	}

	/**
	 * Joins the items' toString() values with a separator.
	 * @param sep string inserted between elements
	 * @param a set of objects to be placed between the separators
	 * @return a new string prepared with the items joined by sep
	 */
	public static String join(String sep, Object[] a){
		StringBuffer sb=new StringBuffer();
		for(int i=0; i<a.length; i++){
			// A null element throws NullPointerException. The separator goes only between items.
			sb.append(a[i].toString());
			if (i<a.length-1) sb.append(sep);
		}
		return sb.toString();
	}

	/**
	 * Joins the items' toString() values with a separator.
	 * @param sep string inserted between elements
	 * @param col to be displayed, by their .toString() methods
	 * @return a new string prepared with the items joined by sep
	 */
	public static String join(String sep, Collection<? extends Object> col){
		StringBuffer sb=new StringBuffer();
		Iterator<? extends Object> it=col.iterator();
		while(it.hasNext()){
			Object o=it.next();
			sb.append(o.toString());
			// The separator is skipped after the last item; an empty collection yields no
			// separators.
			if(it.hasNext()) sb.append(sep);
		}
		return sb.toString();
	}

	public static void checkExists(File f) throws FileNotFoundException {
		if(!f.exists()) throw new FileNotFoundException("File " + f.getAbsolutePath() + " could not be found");
	}

	public static void checkIsDir(File f) throws FileNotFoundException {
		if(!f.isDirectory()) throw new FileNotFoundException("Directory " + f.getAbsolutePath() + " could not be found");
	}

	/** 
	 * if filename is absolute then return it, otherwise evaluate relative to base  
	 */
	public static File toAbsoluteFile(File base, String filename){
		File fullname=new File(filename);
		// An absolute filename ignores base entirely.
		if(fullname.isAbsolute()) return fullname;
		return new File(base, filename).getAbsoluteFile();
	}

	/**
	 * Get the corename-bit from the full name. 
	 * @param fullname e.g. some/path/to/corename.[vhd|v]
	 * @return just the corename w/out extension point.
	 */
	public static String getCorename(String fullname){
		// Either separator counts, so Windows and Unix paths both work. A dot only marks an
		// extension when it comes after the last separator: "dir.x/core" gives "core", and
		// "a/b/core.v" gives "core".
		int nl=Math.max(fullname.lastIndexOf('/'),fullname.lastIndexOf('\\'));    	
		int ep=fullname.lastIndexOf('.');
		if (ep==-1 || ep<nl) ep=fullname.length();
		return fullname.substring(nl+1, ep);

	}

	/**
	 * Directory tools to create any directories that might be required
	 * to deposit a file.
	 * @param file to where you want to write.
	 */
	public static void makeDirsForFile(File file){
		File parent = file.getParentFile();
		// The result of mkdirs is not checked; a failure shows up when the file is written.
		if(parent!=null && (!parent.exists())) parent.mkdirs();
	}

	/**
	 * The file's path without its extension.
	 * @param file whose path is used
	 * @return the path up to the last '.' of the file name, or the whole path if there is none
	 */
	public static String rootname(File file){
		String path = file.getPath();
		// Only the platform separator counts here. "file.tar.gz" gives "file.tar", and a dot found
		// only in a directory name leaves the path unchanged.
		int sep = path.lastIndexOf(File.separatorChar);
		int ep = path.lastIndexOf('.');
		if(sep<ep) return path.substring(0, ep);
		return path;
	}

	/**
	 * Approximates a value by a fraction using mediants between its floor and ceiling.
	 * @param actually_needed value to approximate
	 * @param maxdenominator largest denominator to try
	 * @return {numerator, denominator}
	 */
	public static int[] toRational(double actually_needed,int maxdenominator) {
		// For a whole number, ceil and floor are equal, the loop never runs, and that value over 1
		// is returned.
		int b_numer=(int)Math.ceil(actually_needed);
		int b_denom=1;
		int a_numer=(int)Math.floor(actually_needed);
		int a_denom=1;
		int m_numer=a_numer; // for scoping
		int m_denom=a_denom;
		// Mediant search between floor and ceiling: each mediant replaces whichever bound lies on
		// the same side of the target. It stops on an exact hit or once the next denominator would
		// pass maxdenominator. For 2.5, bounds 2/1 and 3/1 give mediant 5/2, an exact hit.
		while(actually_needed!=((double)m_numer)/((double)m_denom) && a_denom+b_denom<=maxdenominator){
			int n_numer=a_numer+b_numer;
			int n_denom=a_denom+b_denom;
			m_numer=(int)n_numer;
			m_denom=(int)n_denom;
			if(actually_needed<((double)n_numer)/((double)n_denom)){
				b_numer=m_numer;
				b_denom=m_denom;
			} else {
				a_numer=m_numer;
				a_denom=m_denom;
			}
		}
		double errA=Math.abs(a_numer/(double)a_denom-actually_needed);
		double errB=Math.abs(b_numer/(double)b_denom-actually_needed);
		// On a tie the upper bound wins; after an exact hit the lower bound is the hit itself,
		// with zero error.
		if(errA<errB)
			return new int[] {a_numer, a_denom};
		else
			return new int[] {b_numer, b_denom};
	}

	/**
	 * Bit position of v0, using per-bit masks.
	 * @param v0 log2 will be calculated.
	 * @return log2(v0); exact only when v0 is a power of two.
	 */
	static public int log2(int v0) {
		int r = 0;   // r will be lg(v0)
		int v32=v0;
		int b = 1;
		final int[] per_bit_mask = { 0xAAAAAAAA, 0xCCCCCCCC, 0xF0F0F0F0, 0xFF00FF00, 0xFFFF0000 };
		// Each mask sets one bit of the result when v0 has a bit in the matching half, so 8 gives
		// 3. 6 also gives 3 because bits in two places add up, and 0 gives 0.
		for(int i=0; i<5; i++) { if ((v32 & per_bit_mask[i]) != 0) { r |= b; }; b <<= 1; }
		return r;
	}

	/**
	 * As log2 but throw an exception if the input wasn't 2^n
	 * @param v0 value assumed to be 2^n, which we want log2 of
	 * @return n as above 
	 */
	static public int log2safe(int v0) {
		int r=log2(v0);
		// Rejects 0 as well, since 1<<0 is 1.
		if((1<<r)!=v0) throw new IllegalArgumentException("log2safe called on value not of the form 2^n:" + v0);
		return r;
	}

	static public String hex(int value, int minimum_digits) {
		return toRadix(16,value,minimum_digits);
	}

	/** parse a string containing hex into an int, allowing unsigned values up to FFFFFFFF */
	static public int readUnsignedHex(String hex) {
		// Parsing as a long lets "FFFFFFFF" through, and the cast turns it into -1.
		return (int)Long.parseLong(hex,16);
	}

	/**
	 * Produce a binary string out of an integer
	 * @param value to convert
	 * @param minimum_digits number of digits; throws if there are higher bits that wouldn't then be printed
	 * @return binary string for integer
	 */
	static public String binary(int value, int minimum_digits) {
		return toRadix(2,value,minimum_digits);
	}

	static private String toRadix(int radix, int value, int minimum_digits){
		// bits per digit and the mask for one digit
		final int shift;
		final int mask;
		if(radix==2){
			shift=1;
			mask=1;
		} else if(radix==16){
			shift=4;
			mask=0x0f;
		} else {
			throw new RuntimeException("Unsurported radix in Utils.toRadix() radix=" + radix);
		}
		int value2=value;
		StringBuilder sb = new StringBuilder();
		final String DIGITS = "0123456789ABCDEF";
		// Digits are produced least significant first and reversed after, so minimum_digits is
		// really the exact digit count. hex(255,4) gives "00FF".
		for(int word=0;word<minimum_digits; word++) {
			sb.append(DIGITS.charAt(value2 & mask));
			// The unsigned shift lets negative values finish: hex(-1,8) gives "FFFFFFFF".
			value2 = value2 >>> shift; // zero fill
		}
		// Any bits left over mean the value needs more digits than asked for; hex(255,1) throws
		// here instead of returning "F".
		if(value2!=0) throw new RuntimeException("Utils.binary of number:" + value2 + " chars:" + minimum_digits + " gave remainder:" + value);
		sb.reverse();
		return sb.toString();
	}

	public static boolean closeTo(double a, double b, double delta){
		// The test is strict, so a difference of exactly delta is not close.
		return Math.abs(a-b)<delta;
	}

	public static boolean closeTo(double a, double b){
		return closeTo(a,b,EPS);
	}

	/** Return the common verilog/VHDL extension associated with this language 
	 */
	public static String extensionFromLanguage(HDLLanguage hdllang) {
		if(hdllang.equals(HDLLanguage.VERILOG))
			return ".v";
		if(hdllang.equals(HDLLanguage.VHDL))
			return ".vhd";
		throw new RuntimeException(Utils.class.getCanonicalName() + " doesn't know the extension for HDLLanguage " + hdllang);
	}
	
	/** Return the language associated with the file's verilog/VHDL extension, or null if unknown and not fatal
	 */
	public static HDLLanguage languageFromExtension(String filename, boolean fatal) {
		String ext=null;
		int index = filename.lastIndexOf('.');
		if(index!=-1){
			// Lower-casing lets ".V" and ".VHD" match. Any other extension, or no dot at all,
			// gives null unless fatal.
			ext=filename.substring(index).toLowerCase();
			if(".v".equals(ext))
				return HDLLanguage.VERILOG;
			if(".vhd".equals(ext))
				return HDLLanguage.VHDL;
		}
		if(fatal) throw new RuntimeException("Can't recognise extension:" + filename);
		return null;
	}
	
	/** Return the line comment marker of this language 
	 */
	public static String lineCommentFromLanguage(HDLLanguage hdllang) {
		if(hdllang.equals(HDLLanguage.VERILOG))
			return "//";
		if(hdllang.equals(HDLLanguage.VHDL))
			return "--";
		throw new RuntimeException(Utils.class.getCanonicalName() + " doesn't know the line comment character for HDLLanguage " + hdllang);
	}
	
	public static String languageNameFromLanguage(HDLLanguage hdllang) {
		if(hdllang.equals(HDLLanguage.VERILOG))
			return "Verilog";
		if(hdllang.equals(HDLLanguage.VHDL))
			return "VHDL";
		throw new RuntimeException(Utils.class.getCanonicalName() + " doesn't know name of HDLLanguage " + hdllang);
	}
	
	public static String quartusDeviceName(EDeviceFamily df){
		switch(df){
		case STRATIXII: return "Stratix II";
		case STRATIXIIGX: return "Stratix II GX";
		case STRATIXIIGXLITE: return "Arria GX";
		case STRATIXIII: return "Stratix III";
		case STRATIXIV: return "Stratix IV";
		case HARDCOPYIII: return "HardCopy III";
		case HARDCOPYIV: return "HardCopy IV";
		case CYCLONEII: return "Cyclone II";
		case CYCLONEIII: return "Cyclone III";
		case TARPON: return "Cyclone III LS";
		case STINGRAY: return "Cyclone IV GX";
		case HARDCOPYII: return "HardCopy II";
		case ARRIAII: return "Arria II GX";
		// Families without a listed name throw UnsupportedDeviceFamily.
		default: throw new UnsupportedDeviceFamily(df);
		}
	}

	/**
	 * Take an object and translate it to a DeviceFamily.  If it was a DeviceFamily
	 * then it is returned as is, else its toString() is converted by DeviceFamilyTool.
	 * @param anything to convert
	 * @return it as a DeviceFamily.
	 */
	public static EDeviceFamily deviceFamilyFromAnything(Object anything) {
		if(anything instanceof EDeviceFamily){
			return (EDeviceFamily)anything;
		} else {
			// Anything not already an EDeviceFamily goes through its toString, so null throws
			// NullPointerException.
			return DeviceFamilyTool.valueOf(anything.toString());
		}
	}
	
	public static String quartusDeviceNameFromAnything(Object df){
		return quartusDeviceName(deviceFamilyFromAnything(df));
		
	}

	public static List<ESpeedGrade> legalSpeedGradesForFamily(EDeviceFamily df) {
		// A new list is built on each call, in the order added below; unlisted families throw.
		List<ESpeedGrade> result=new ArrayList<ESpeedGrade>();
		switch(df){
		case STRATIXII:
		case STRATIXIIGX: {
			result.add(ESpeedGrade.SG_3);	
			result.add(ESpeedGrade.SG_4);	
			result.add(ESpeedGrade.SG_5);	
		}
		break;
		case STRATIXIIGXLITE: {
			result.add(ESpeedGrade.SG_6);	
		}
		break;
		case STRATIXIII: {
			result.add(ESpeedGrade.SG_2);	
			result.add(ESpeedGrade.SG_3);
			result.add(ESpeedGrade.SG_4);
			result.add(ESpeedGrade.SG_4L);
		}
		break;
		case STRATIXIV: {
			result.add(ESpeedGrade.SG_2);	
			result.add(ESpeedGrade.SG_3);	
			result.add(ESpeedGrade.SG_4);
		}
		break;
		case HARDCOPYIII: {
			result.add(ESpeedGrade.SG_3);	
		}
		break;
		case HARDCOPYIV: {
			result.add(ESpeedGrade.SG_3);	
		}
		break;
		case CYCLONEIII:
		case TARPON:
		case STINGRAY: {
			result.add(ESpeedGrade.SG_6);	
			result.add(ESpeedGrade.SG_7);
			result.add(ESpeedGrade.SG_8);
		}
		break;
		case HARDCOPYII: {
			result.add(ESpeedGrade.SG_4);	
		}
		break;
		case ARRIAII: {
			result.add(ESpeedGrade.SG_4);	
			result.add(ESpeedGrade.SG_5);
			result.add(ESpeedGrade.SG_6);
			
		}
		break; 
		default:
			throw new RuntimeException("Unsupported family: " + df);
		}
		return result;
	}
	
	public static String speedGradeToString(ESpeedGrade sg){
		// Drops everything up to the first underscore, so SG_4L gives "4L".
		return sg.toString().substring(1+sg.toString().indexOf("_"));
	}
	
	public static ESpeedGrade speedGradeFromString(String sg){
		// Accepts "2", "sg_2" or "SG_2"; because of the upper-casing, "4l" maps to SG_4L.
		final boolean needToAdd = -1==sg.toUpperCase().indexOf("SG_");
		// Some classes are passing "2" and others are passing "SG_2"! Allow both
		final String sgBound = needToAdd ? "SG_" + sg.toUpperCase() : sg.toUpperCase();
		final ESpeedGrade sgEnum = Enum.valueOf(ESpeedGrade.class,sgBound);
		return sgEnum;		
	}
	
	/**
	 * Sends a debug message, unless sopcb already prints debug info.
	 * @param log to which to send message
     * @param message MessageFormat pattern
     * @param objectsForTheFragment to substitute into the "{0}" portions 
	 */
	public static void debug(IMessageLogger log, String message, Object... objectsForTheFragment) {
		// Debug messages are dropped whenever sopcb already prints debug info.
		if(!(WorkArounds.sopcbPrintsDebugInfo())) 
			sendMessage(log, (IElement)null, EMessageLevel.Debug, message, objectsForTheFragment);       
	}
	
	/**
	 * Like other methods of the same name, but convenience if no object.
	 */
	public static void info(IMessageLogger log, String message, Object... objectsForTheFragment) {
		info(log,null,message,objectsForTheFragment);
	}
	
	/**
	 * Notify a client about some message object.
	 * @param log to which to send message
	 * @param element to associate with the message 
     * @param message MessageFormat pattern
     * @param objectsForTheFragment to substitute into the "{0}" portions 
	 */
	public static void info(IMessageLogger log, IElement element, String message, Object... objectsForTheFragment) {
		sendMessage(log, element, EMessageLevel.Info, message, objectsForTheFragment);
	}
	
	/**
	 * Like other methods of the same name, but convenience if no object.
	 */
	public static void warning(IMessageLogger log, String message, Object... objectsForTheFragment) {
		warning(log,null,message,objectsForTheFragment);
	}
	
	/**
	 * Notify a client about some message object.
	 * @param log to which to send message
	 * @param element to associate with the message 
     * @param message MessageFormat pattern
     * @param objectsForTheFragment to substitute into the "{0}" portions 
	 */
	public static void warning(IMessageLogger log, IElement element, String message, Object... objectsForTheFragment) {
		sendMessage(log, element, EMessageLevel.Warning, message, objectsForTheFragment);
	}

	/**
	 * Like other methods of the same name, but convenience if no object.
	 */
	public static void criticalWarning(IMessageLogger log, String message, Object... objectsForTheFragment) {
		criticalWarning(log,null,message,objectsForTheFragment);
	}
	
	/**
	 * Notify a client about some message object.
	 * @param log to which to send message
	 * @param element to associate with the message 
     * @param message MessageFormat pattern
     * @param objectsForTheFragment to substitute into the "{0}" portions 
	 */
	public static void criticalWarning(IMessageLogger log, IElement element, String message, Object... objectsForTheFragment) {
		// This is a global flag: once set, every caller's critical warnings become plain warnings
		// tagged "(CRITICAL) "; otherwise they are reported as errors.
		if(downgrade_critical_warning) {
			sendMessage(log, element, EMessageLevel.Warning, "(CRITICAL) "+message, objectsForTheFragment);
		} else {
			sendMessage(log, element, EMessageLevel.Error, message, objectsForTheFragment);
		}
	}
	
	/**
	 * Like other methods of the same name, but convenience if no object.
	 */
	public static void error(IMessageLogger log, String message, Object... objectsForTheFragment) {
		error(log,null,message,objectsForTheFragment);
	}
	
	/**
	 * Notify a client about some message object.
	 * @param log to which to send message
	 * @param element to associate with the message 
     * @param message MessageFormat pattern
     * @param objectsForTheFragment to substitute into the "{0}" portions 
	 */
	public static void error(IMessageLogger log, IElement element, String message, Object... objectsForTheFragment) {
		sendMessage(log, element, EMessageLevel.Error, message, objectsForTheFragment);
	}
	
	private static void sendMessage(IMessageLogger log, IElement element, EMessageLevel severity, String message, Object[] objectsForTheFragment) {
		String theMessage="??";
		if(severity == null) severity = EMessageLevel.Warning;
		if(message==null){
			theMessage="(null)";
		} else if(1<=objectsForTheFragment.length){
			theMessage=MessageFormat.format(message, objectsForTheFragment);
		} else {
			theMessage=message;
		}
		// Without a logger every level goes to stdout under the same "Utils.debug:" prefix.
		if(log!=null){
			
			Message m=Message.create(EMessageID.Other);
			m.setLevel(severity);
			if(element!=null){
				m.setObject(element);
				m.setObjectName(element.getName());
			}
			m.setProblemDescription(theMessage);
			log.receiveMessage(m);
		} else {
			System.out.println("Utils.debug:" + theMessage);
		}
	}

	/** convenience: String parameter, looked up by lower case name */
	public static String paramS(IModule av, String parameterName) {
	    // Every param lookup lower-cases the name first, so callers may pass any case.
	    return av.getValueString(parameterName.toLowerCase());
	}
	/** convenience: Integer parameter, looked up by lower case name */
	public static int paramI(IModule av, String parameterName) {
        return (Integer)av.getValue(parameterName.toLowerCase(), Integer.class);
	}  
	/** convenience: Double parameter, looked up by lower case name */
	public static Double paramD(IModule av, String parameterName) {
        return ((Double)av.getValue(parameterName.toLowerCase(), Double.class)).doubleValue();
	}   
	/** convenience: Boolean parameter, looked up by lower case name */
	public static boolean paramB(IModule av, String parameterName) {
        return (Boolean)av.getValue(parameterName.toLowerCase(), Boolean.class);
	}
	/** convenience: Boolean parameter from Yes/No String, looked up by lower case name */
	public static boolean paramBS(IModule av, String parameterName) {
        // Any value other than a case-insensitive "Yes" counts as false.
        return ((String)av.getValue(parameterName.toLowerCase(), String.class)).equalsIgnoreCase("Yes");
	}    
	/** convenience: Integer 1/0 from Boolean parameter, looked up by lower case name */
	public static Integer paramB2I(IModule av, String parameterName) {
        return (Boolean)av.getValue(parameterName.toLowerCase(), Boolean.class) ? 1 : 0;
	}

	/**
	 * Horrible hack to reveal the Java classpath.
	 * @return URLs that the classpath contains.
	 */
	public static URL[] getClasspathUrls() {
	    // Requires the system class loader to be a URLClassLoader; otherwise the cast throws
	    // ClassCastException.
	    URLClassLoader sysLoader = (URLClassLoader)ClassLoader.getSystemClassLoader(); // yuck
	    return sysLoader.getURLs();
	}
	
	/**
	 * Horrible hack to reveal the Java classpath.
	 * @return the classpath entries joined by the path separator.
	 */
	public static String getClasspath() {
	    URL[]loc = getClasspathUrls();
	    String path=System.getProperty("path.separator");
	    StringBuffer sb=new StringBuffer();
	    for(int i=0; i<loc.length; i++) {
	    	// A separator goes only between entries, never in front of the first.
	    	if(0<sb.length()) sb.append(path);
	    	URL url = loc[i];
	    	sb.append(url.getFile().toString());
	    }
		return sb.toString();
	}
	
	/**
	 * Horrible hack to see if the classpath contains a URL.
	 * @param target URL to look for
	 * @return true if the classpath contains target.
	 */
	public static boolean inClasspath(URL target) {
	    URL[]loc = getClasspathUrls();
	    for(int i=0; i<loc.length; i++) {
	    	URL url = loc[i];
	    	if(url.equals(target)) return true;
	    }
		return false;
	}

	/**
	 * Disgusting hack to extract the number of DQS buffers
	 * @param av module holding dqs_out_mode
	 * @return the last digit of dqs_out_mode
	 */
	public static int getNumberofDQSDelayBuffers(IModule av)
	{
		String dqsOut = av.getValueString("dqs_out_mode");
		// Only the final character is parsed, so a multi-digit count gives its last digit, and a
		// non-digit throws NumberFormatException.
		return Integer.valueOf(
			dqsOut.substring(dqsOut.length()-1, dqsOut.length())
			);
	}
	
	/**
     * Creates a random empty directory within the specified directory (or within the system's temp directory if dir is null).
     * The directory name is a concatenation of prefix and more random text.
     *
     * @param dir the directory to generate the temporary dir
     * @param prefix the prefix string to be used in generating the file's name; must be at least three characters long
     * @return an abstract pathname denoting a newly-created empty directory 
     * @throws IOException if a file could not be created
     */
	public static File createTempDir(String prefix, File dir) throws IOException {
		// createTempFile reserves a unique name, which is then deleted and reused for the
		// directory. A prefix under three characters makes createTempFile throw
		// IllegalArgumentException.
		File d = File.createTempFile(prefix, "", dir);
		if (!d.delete()) {
			throw new IOException();
		}

		if (!d.mkdir()) {
			throw new IOException();
		}

		return d;
	}

	/**
     * Creates a random empty directory within the system temp directory.
     * The directory name is a concatenation of prefix and more random text.
	 * 
	 * @see #createTempDir(String prefix, File dir)
	 *
	 * @param prefix the prefix string to be used in generating the file's name; must be at least three characters long
	 * @return an abstract pathname denoting a newly-created empty directory
	 * @throws IOException if a file could not be created
	 */
	public static File createTempDir(String prefix) throws IOException {
		return createTempDir(prefix, new File(System.getProperty("java.io.tmpdir")));
	}
	/**
	 * Rounds a memory clock value the way TQ does.
	 * @param memfactor first operand
	 * @param mem_if_clk_period second operand
	 * @return floor(1000000/memfactor) scaled by the rational approximation of memfactor/mem_if_clk_period
	 */
	public static int memClockPeriodRoundedLikeTQ(double memfactor,double mem_if_clk_period) {
		// cut the ratio down to a fraction with denominator at most 220, then scale the rounded value by it
		final int[] rat=toRational(memfactor/mem_if_clk_period,220);
		// The cast applies only to the floor, so the rest is int arithmetic, multiplying before
		// truncating division; memfactor 3 and period 2 give ratio 1.5 = 3/2, floor(333333.3) =
		// 333333, then 333333*3/2 = 499999.
		return (int)Math.floor(1000000.0D/memfactor)*rat[0]/rat[1];
	}
}
