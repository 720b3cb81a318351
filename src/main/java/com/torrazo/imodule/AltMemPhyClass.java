/*
 * Registers a memory PHY component type with a librarian-based catalog and serves as the factory
 * for its NewPhyModel instances. The constructor looks up a .ptf descriptor on the class loader
 * and, if it is present, builds core-info and documentation-info objects from it. getExtension
 * hands these out, or the class itself, depending on which interface the caller asks for. The
 * name, display name, description, version and category are fixed values.
 */
package com.torrazo.imodule;

import altera.util.WorkArounds;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.elementclassext.IElementClassCoreInfo;
import com.torrazo.entityinterfaces.elementclassext.IElementClassDocumentationInfo;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.librarianinterfaces.IVersion;
import com.torrazo.megawizard2.html.MegaCoreDocumentationInfo;
import com.torrazo.megawizard2.html.MegaCoreInfo;
import com.torrazo.sopcmodel.ensemble.DeviceFamily;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class AltMemPhyClass
    implements IElementClass<NewPhyModel>
{
  // Default class information
  private String name = "altmemphy";
  private String displayName = "ALTMEMPHY";
  private String description = "This is Altera Memory PHY";
  private IVersion version = VersionInfo.getVersion();
  private String author = "Altera Corporation";

  /**
   * Passed unchanged into every NewPhyModel that newInstance creates.
   */
  private final ILibrarian librarian;

  /**
   * Both info fields stay null when the descriptor is not found, and getExtension then skips their
   * branches.
   */
  private IElementClassCoreInfo elementClassCoreInfo = null;
  private IElementClassDocumentationInfo elementClassDocumentationInfo = null;

  // Create new AltMemPhyClass
  public AltMemPhyClass(ILibrarian librarian)
  {
    this.librarian = librarian;
    // Both info objects are built from the same descriptor URL. The documentation object is also
    // given the directory that WorkArounds.megacoreDir returns for this core.
    if (AltMemPhyClass.class.getClassLoader().getResource("altera/ipbu/alt_mem_phy/alt_mem_phy.ptf") != null)
    {
      this.elementClassCoreInfo = new MegaCoreInfo(AltMemPhyClass.class.getClassLoader().
          getResource("altera/ipbu/alt_mem_phy/alt_mem_phy.ptf"),
          DeviceFamily.getDeviceFamilies());
      this.elementClassDocumentationInfo = new MegaCoreDocumentationInfo(AltMemPhyClass.class.getClassLoader().
          getResource("altera/ipbu/alt_mem_phy/alt_mem_phy.ptf"),
          WorkArounds.megacoreDir("altmemphy"));
    }

  }

  // Create new instance of parameterised element
  public NewPhyModel newInstance()
  {
    return new NewPhyModel(this.librarian, this);
  }

  public Class<?> getSubtype()
  {
    return IModule.class;
  }

  // Returns the name
  public String getName()
  {
    return name;
  }

  // Returns the display name
  public String getDisplayName()
  {
    return displayName;
  }

  // Returns the version
  public IVersion getVersion()
  {
    return version;
  }

  // Returns the description
  public String getDescription()
  {
    return description;
  }

  // Returns the categories
  public Collection<String> getCategories()
  {
    Collection collection = new ArrayList();
    collection.add("Interfaces");
    return collection;
  }

  public String getAuthorship()
  {
    return null;
  }

  public Collection getParameterStatics()
  {
    return null;
  }

  public Collection<File> getSourceFiles()
  {
    return null;
  }

  /**
   * Builds a new NewPhyModel on every call and tests it against c, so the answer depends on the
   * model's runtime type, not on getExtension.
   */
  public boolean instanceHasExtension(Class c)
  {
   if (c.isInstance(this.newInstance()))
     return true;
    return false;
  }

  public boolean hasExtension(Class c)
  {
    return getExtension(c) != null;
  }

  public <T> T getExtension(Class<T> c)
  {
    // isAssignableFrom is true when c is IElementClass or any supertype of it, so
    // getExtension(Object.class) returns this class before the info branches are tried.
    if (c.isAssignableFrom(IElementClass.class))
    {
      return (T) this;
    }

    // The null check lets a missing descriptor fall through, so hasExtension reports false for
    // this interface.
    if (c.isAssignableFrom(IElementClassCoreInfo.class) && elementClassCoreInfo != null)
    {
      return (T) this.elementClassCoreInfo;
    }

    if (c.isAssignableFrom(IElementClassDocumentationInfo.class) && elementClassDocumentationInfo != null)
    {
      return (T) this.elementClassDocumentationInfo;
    }
    return null;
  }

  public <X> X getObject(Class<X> c)
  {
    return (X)this;
  }

  public Class getType()
  {
    return IElementClass.class;
  }

  /**
   * Only AUTHORSHIP yields a value, the fixed author string; every other tag gives null.
   */
  public String getTag(ECatalogCardTag tag)
  {
    switch (tag)
    {
      case AUTHORSHIP:
        return this.author;
      default:
        return null;
    }
  }
}
