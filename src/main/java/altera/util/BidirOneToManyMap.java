/*
 * Keeps a key-to-list map and a value-to-key map in step, so each value can be traced back to the
 * key that holds it.
 */
package altera.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidirOneToManyMap<K,V> {
	private Map<K, List<V>> keyToValues = new HashMap<K, List<V>>();
	private Map<V, K> valueToKey = new HashMap<V, K>();
	
	public void add(K key, V val)
	{
		List<V>list = new ArrayList<V>();
		list.add(val);
		add(key, list);
	}
	
	public void add(K key, List<V> vals)
	{
		// The list is created on first use, so repeated adds for one key append to its list.
		if(keyToValues.get(key)==null)
			keyToValues.put(key, new ArrayList<V>());
		
		keyToValues.get(key).addAll(vals);
		
		for(V v : vals)
			valueToKey.put(v, key);
	}
	
	public List<V> get(K key)
	{
		return keyToValues.get(key);
	}
	
	public K reverseLookUp(V val)
	{
		return valueToKey.get(val);
	}
}
