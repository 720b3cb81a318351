package com.torrazo.debugGUI;

import java.util.List;
import java.util.SortedMap;

/**
 * T is the value type; getType lets callers check a value's class at runtime despite erasure.
 */
public interface Element<T> {
  /** The name of this Element. It should contain only printable characters. */
  String getName();
  
  /** What is the type of this Element? */
  public Class<T> getType();
  
  /** The current value of this Element. */
  T getValue();

  /** If this element can have children elements, discover what they are. */
  List<Element<?>> getChildren();
  
  public SortedMap<Integer, Integer> getBits();

  Command changeValue(T newvalue);
}
