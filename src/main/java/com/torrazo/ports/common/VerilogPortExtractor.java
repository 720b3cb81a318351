/*
 * Turns verilog source into a list of SmartPort objects by reading it line by line and wrapping
 * each line that matches SmartPort's port declaration pattern. When a defines file is given, its
 * defines are substituted into the whole source at construction and the result is parsed from
 * memory. The first getSmartPorts call consumes the reader and stores the list in a cache line,
 * which later calls return.
 */
package com.torrazo.ports.common;

import altera.util.CacheLine;
import altera.util.VerilogSwissArmyKnife;

import com.torrazo.entityinterfaces.IModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extracts the port list from a verilog file, optionally after
 * substituting the defines read from a separate defines file.
 * 
 * The extracted ports are cached after the first read.
 */
public class VerilogPortExtractor {
	private IModule module;
	private Reader reader;
	/**
	 * Filled by the first getSmartPorts call; while it yields a list, the reader is not read
	 * again.
	 */
	private CacheLine<List<SmartPort>> smartPortCache = new CacheLine<List<SmartPort>> ();
	
	public VerilogPortExtractor(Reader reader, IModule module) throws IOException
	{
		this.module = module;
		this.reader = reader;
	}
	
	/**
	 * Both readers are read in full here, so the substituted source is held as one string and
	 * later parsing no longer depends on the verilog reader.
	 */
	public VerilogPortExtractor(Reader verilogFileReader, Reader definesFileReader, IModule module) throws IOException {
		this.module = module;
		Map<String, String> defines = VerilogSwissArmyKnife.extractDefines(definesFileReader);
		Reader inReader = verilogFileReader;
		StringWriter out = new StringWriter();
		VerilogSwissArmyKnife.substitute(defines, inReader, out);
		this.reader = new StringReader(out.toString());
	}
	
	public VerilogPortExtractor(InputStream verilogFileStream, IModule module) throws IOException
	{
		this(new InputStreamReader(verilogFileStream), module);
	}

	public VerilogPortExtractor(InputStream verilogFileStream, InputStream definesFileStream, IModule module) throws IOException {
		this(new InputStreamReader(verilogFileStream), new InputStreamReader(definesFileStream), module);
	}

	public List<SmartPort> getSmartPorts(Map<String, IDirectionProvider> directionProviders) throws IOException
	{
		// A cached list is returned as is, so directionProviders passed on a later call have no
		// effect.
		List<SmartPort> ports = smartPortCache.get();
		if (ports == null) {
			BufferedReader reader = new BufferedReader(this.reader);
			ports = new ArrayList<SmartPort>();
			String line;
			while((line = reader.readLine()) != null) {
				// String.matches needs the whole line to fit the pattern, not just a part of it.
				if (line.matches(SmartPort.verilogPortDeclarationLine.pattern())){
					if (directionProviders == null) {
						ports.add(new SmartPort(line, module));
					} else {
						ports.add(new SmartPort(line, module, directionProviders));
					}
				}
			}
			smartPortCache.set(ports);
			return ports;
		} else {
			return ports;
		}
	}

	public List<SmartPort> getSmartPorts() throws IOException
	{
		return getSmartPorts(null);
	}
}
