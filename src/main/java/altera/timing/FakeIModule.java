/*
 * Serves a module's parameters from a caller-supplied map, for code that only reads parameter
 * values. Reads go through getValueString, which stringifies the mapped object, and getValue
 * parses that string into the requested wrapper type.
 */
package altera.timing;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** A fake IModule whose parameter values come from a map. */
public class FakeIModule implements IModule {
  /**
   * Keyed by parameter name; values may be any object, since only their toString is used.
   */
  private final Map<Object, Object> values;

  /**
   * The map is stored as given, so later changes to it show up in reads.
   */
  public FakeIModule(Map<Object, Object> values) {
    this.values = values;
  }

  // Apart from reading values, the methods below are unsupported and throw.

  @Override
  public List<IConnectionPoint> getConnectionPoints() {
    throw new RuntimeException("not implemented");
  }

  public void setName(String name) {
    throw new RuntimeException("not implemented");
  }

  @Override
  public IModuleGenerateHDL getGenerator() {
    throw new RuntimeException("not implemented");
  }

  @Override
  public String getName() {
    throw new RuntimeException("not implemented");
  }

  @Override
  public IElementClass getElementClass() {
    throw new RuntimeException("not implemented");
  }

  @Override
  public Collection<IParameterDescriptor> getParameterDescriptors() {
    throw new RuntimeException("not implemented");
  }

  @Override
  public void setValue(String name, Object value) {
    throw new RuntimeException("not implemented");
  }

  @Override
  public void setValueString(String name, String value) {
    throw new RuntimeException("not implemented");
  }

  /**
   * Values round-trip through their string form. An Integer 5 asked for as Double gives 5.0, but a
   * Double 5.0 asked for as Integer throws NumberFormatException. Boolean yields true only for the
   * text true in any letter case.
   */
  @Override
  public <T> T getValue(String parameterName, Class<T> cl) {
    String s = getValueString(parameterName);
    // The unchecked casts hold because each branch builds exactly the class it compared against;
    // types other than these four throw.
    if (cl.equals(String.class))
      return (T) s;
    else if (cl.equals(Double.class))
      return (T) Double.valueOf(s);
    else if (cl.equals(Integer.class))
      return (T) Integer.valueOf(s);
    else if (cl.equals(Boolean.class))
      return (T) Boolean.valueOf(s);
    else
      throw new RuntimeException("Can't turn " + s + " into type" + cl.getName());
  }

  @Override
  public String getValueString(String parameterName) {
    Object value = values.get(parameterName);
    // An absent key and a key mapped to null are treated alike.
    if (value == null)
      throw new IllegalArgumentException("Unrecognised parameter:" + parameterName);

    return value.toString();
  }

  @Override
  public boolean validate(IMessageLogger logger) {
    throw new RuntimeException("not implemented");
  }

  @Override
  public void addChangeListener(PropertyChangeListener l) {
    throw new RuntimeException("not implemented");
  }

  @Override
  public void removeChangeListener(PropertyChangeListener l) {
    throw new RuntimeException("not implemented");
  }

  public boolean hasExtension(Class type) {
    throw new RuntimeException("not implemented");
  }

  public <T> T getExtension(Class<T> type) {
    throw new RuntimeException("not implemented");
  }

}
