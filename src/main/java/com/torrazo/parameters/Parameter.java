/*
 * Holds a parameter's name, display name, default value and value type. It answers the descriptor
 * queries with fixed results: no legal ranges, no units, no extensions, and always enabled and
 * valid. It reaches its module through the ParameterGroup passed to setParent.
 */
package com.torrazo.parameters;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;

import java.util.List;
import java.util.Map;

public class Parameter<T> implements IParameterDescriptor<T>
{
   protected String name;
   protected String displayName;
   protected T defaultValue;
   protected Class<T> type;
   protected boolean isDerived = false;
   protected boolean isVisible = true;
   protected ParameterGroup parent;

   public Parameter(String name, String displayName, T defaultValue, Class<T> type)
   {
      this.name = name;
      this.displayName = displayName;
      this.defaultValue = defaultValue;
      this.type = type;
   }

   /**
    * Takes the type from the default's runtime class, so the default must not be null; a null
    * default throws here.
    */
   public Parameter(String name, String displayName, T defaultValue)
   {
      this(name, displayName, defaultValue, (Class<T>)defaultValue.getClass());
   }

   public Parameter(String name, Class<T> type)
   {
      this(name, "", null, type);
   }

   public List<Range<T>> getLegalRanges()
   {
      return null;
   }

   public boolean isDerived()
   {
      return isDerived;
   }

   public boolean isVisible()
   {
      return isVisible;
   }

   public boolean isEnabled()
   {
      return true;
   }

   public boolean isCurrentlyValid()
   {
      return true;
   }

   public boolean isRelatedToError()
   {
      return !isCurrentlyValid();
   }

   public EUnits getUnits()
   {
      return null;
   }

   public String getName()
   {
      return name;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public Class<T> getType()
   {
      return type;
   }

   public T getDefaultValue(Map<String, Object> map)
   {
      return getDefaultValue();
   }

   public T getDefaultValue()
   {
      return defaultValue;
   }

   public String getDefaultValueString()
   {
      return defaultValue.toString();
   }

   public boolean hasExtension(Class type)
   {
      return false;
   }

   public <TT> TT getExtension(Class<TT> classTT)
   {
      return null;
   }

   public void setParent(ParameterGroup parent)
   {
      this.parent = parent;
   }

   /**
    * setParent must be called first; until then parent is null and this call throws
    * NullPointerException.
    */
   public IModule getModule()
   {
      return parent.getIModule();
   }
}
