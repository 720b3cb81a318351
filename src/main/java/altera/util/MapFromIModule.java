/*
 * Presents a module's parameters as a read-only Map keyed by parameter name. Keys come from the
 * parameter descriptors, and values come from getValue(name, Object.class). Single-key lookups
 * treat an IllegalArgumentException from getValue as an absent key. keySet, values and entrySet
 * build fresh snapshots on every call. Every mutator throws RuntimeException.
 */
package altera.util;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapFromIModule implements Map<String, Object> {
	IModule mod;

	public MapFromIModule(IModule mod) {
		this.mod = mod;
	}

	public int size() {
		// Counts descriptors, which may exceed keySet().size() if two descriptors share a name.
		return mod.getParameterDescriptors().size();
	}

	public boolean isEmpty() {
		if (mod.getParameterDescriptors().size() == 0) {
			return true;
		}
		return false;
	}

	public boolean containsKey(Object param) {
		if (!(param instanceof String))
			return false;

		try {
			// Only IllegalArgumentException means absent; any other exception from getValue
			// propagates to the caller.
			mod.getValue((String) param, Object.class);
		} catch (IllegalArgumentException e) {
			return false;
		}

		// lookup succeeded so the key was found
		return true;
	}

	public boolean containsValue(Object value) {
		// Builds the full values list on each call, so the cost grows with the number of
		// parameters.
		return this.values().contains(value);
	}

	public Object get(Object key) {
		// A non-String key, an unknown name and a parameter whose value is null all return null,
		// so callers cannot tell them apart through get.
		if (!(key instanceof String))
			return null;

		try {
			return mod.getValue((String) key, Object.class);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Object put(String key, Object value) {
		throw new RuntimeException("not implemented");
	}

	public Object remove(Object key) {
		throw new RuntimeException("not implemented");
	}

	public void putAll(Map t) {
		throw new RuntimeException("not implemented");
	}

	public void clear() {
		throw new RuntimeException("not implemented");
	}

	public Set<String> keySet() {
		Collection<? extends IParameterDescriptor> collection = mod
				.getParameterDescriptors();
		// A new set per call; duplicate descriptor names collapse into one key.
		Set<String> set = new HashSet<String>();
		for (IParameterDescriptor iParameterDescriptor : collection) {
			String name = iParameterDescriptor.getName();
			set.add(name);
		}
		return set;
	}

	public Collection<Object> values() {
		Collection<? extends IParameterDescriptor> collection = mod
				.getParameterDescriptors();
		// Values follow the descriptor collection's order and may contain nulls and duplicates.
		List<Object> vals = new ArrayList<Object>();
		for (IParameterDescriptor iParameterDescriptor : collection) {
			String name = iParameterDescriptor.getName();
			Object value = mod.getValue(name, Object.class);
			vals.add(value);
		}

		return vals;
	}

	public Set<Map.Entry<String, Object>> entrySet() {
		// Entry does not override equals or hashCode, so the set compares entries by identity and
		// keeps one entry per descriptor.
		Set<Map.Entry<String, Object>> entries = new HashSet<Map.Entry<String, Object>>();
		Collection<? extends IParameterDescriptor> collection = mod
				.getParameterDescriptors();
		for (IParameterDescriptor iParameterDescriptor : collection) {
			String name = iParameterDescriptor.getName();
			entries.add(new Entry(this, name, mod.getValue(name, Object.class)));
		}

		return entries;
	}

	/* util class for entrySet method */
	class Entry implements Map.Entry<String, Object> {
		/**
		 * A snapshot taken when entrySet ran; it does not follow later parameter changes.
		 */
		Map<String, Object> container;
		String key;
		Object value;

		public Entry(Map<String, Object> container, String key, Object value) {
			super();
			this.container = container;
			this.key = key;
			this.value = value;
		}

		/**
		 * Writes the new value through to the container.
		 */
		public Object setValue(Object newValue) {
			value = newValue;
			return container.put(key, value);
		}

		public String getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

	}

}
