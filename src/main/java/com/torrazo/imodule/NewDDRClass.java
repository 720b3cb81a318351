/*
 * Describes one DDR-family memory controller type for the catalog and creates NewDDRModel
 * instances bound to it and to the librarian. The two-argument constructor uses ControllerType to
 * choose the name, display name, description and .ptf descriptor. From that descriptor it builds
 * core-info and documentation-info objects, which getExtension returns. The one-argument
 * constructor sets only the DDR identity strings and leaves both info objects null. getTag adds a
 * connection-type value to the authorship tag.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class NewDDRClass
    implements IElementClass<NewDDRModel>
{
  /**
   * Chooses which of the three controller identities and descriptor resources the two-argument
   * constructor loads.
   */
  public enum ControllerType
  {
    DDR,
    DDR2,
    DDR3
  }
  // Default class information
  private String name = "altmemddr";
  private String displayName = "DDR SDRAM High Performance Controller";
  private String description = "This is Altera DDR SDRAM High Performance Controllerr";
  private IVersion version = VersionInfo.getVersion();
  private String author = "Altera Corporation";

  /**
   * Passed unchanged into every NewDDRModel that newInstance creates.
   */
  private final ILibrarian librarian;

  /**
   * Set only by the two-argument constructor. After the one-argument constructor both stay null,
   * so getExtension returns null for these interfaces and hasExtension reports false.
   */
  private IElementClassCoreInfo elementClassCoreInfo = null;
  private IElementClassDocumentationInfo elementClassDocumentationInfo = null;

  // Create new NewDDRClass
  public NewDDRClass(ILibrarian librarian)
  {
    this.librarian = librarian;
    name = "altmemddr";
    displayName = "DDR SDRAM High Performance Controller";
    description = "This is Altera DDR SDRAM High Performance Controller";
  }

  public NewDDRClass(ILibrarian librarian, ControllerType ctype)
  {
    this.librarian = librarian;
    if (ctype.equals(ControllerType.DDR))
    {
      name = "altmemddr";
      displayName = "DDR SDRAM High Performance Controller";
      description = "This is Altera DDR SDRAM High Performance Controller";
      // Each branch resolves its own descriptor on the class loader and gives the same URL to both
      // info objects, along with the megacore directory named after that controller.
      URL u1 = NewDDRClass.class.getClassLoader().getResource("altera/ipbu/ddr_high_performance_controller/ddr_high_performance_controller.ptf");
      this.elementClassCoreInfo = new MegaCoreInfo(u1, DeviceFamily.getDeviceFamilies());
      this.elementClassDocumentationInfo = new MegaCoreDocumentationInfo(u1, WorkArounds.megacoreDir("ddr_high_performance_controller"));
    } else if (ctype.equals(ControllerType.DDR2))
    {
      name = "altmemddr2";
      displayName = "DDR2 SDRAM High Performance Controller";
      description = "This is Altera DDR2 SDRAM High Performance Controller";
      URL u2 = NewDDRClass.class.getClassLoader().getResource("altera/ipbu/ddr2_high_performance_controller/ddr2_high_performance_controller.ptf");
      this.elementClassCoreInfo = new MegaCoreInfo(u2, DeviceFamily.getDeviceFamilies());
      this.elementClassDocumentationInfo = new MegaCoreDocumentationInfo(u2, WorkArounds.megacoreDir("ddr2_high_performance_controller"));
    } else if (ctype.equals(ControllerType.DDR3))
    {
      name = "altmemddr3";
      displayName = "DDR3 SDRAM High Performance Controller";
      description = "This is Altera DDR3 SDRAM High Performance Controller";
      URL u3 = NewDDRClass.class.getClassLoader().getResource("altera/ipbu/ddr3_high_performance_controller/ddr3_high_performance_controller.ptf");
      this.elementClassCoreInfo = new MegaCoreInfo(u3, DeviceFamily.getDeviceFamilies());
      this.elementClassDocumentationInfo = new MegaCoreDocumentationInfo(u3, WorkArounds.megacoreDir("ddr3_high_performance_controller"));
    }
  }

  // Create new instance of parameterised element
  public NewDDRModel newInstance()
  {
    return new NewDDRModel(librarian, this);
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
    collection.add("Memories and Memory Controllers/SDRAM");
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
   * Builds a new NewDDRModel on every call and tests it against c, so the answer depends on the
   * model's runtime type, not on getExtension.
   */
  public boolean instanceHasExtension(Class c)
  {
    if (c.isInstance(this.newInstance()))
    {
      return true;
    }
    return false;
  }

  public boolean hasExtension(Class c)
  {
    return getExtension(c) != null;
  }

  public <T> T getExtension(Class<T> c)
  {
    // isAssignableFrom is true when c is IElementClass or any supertype of it, so a request for
    // Object.class returns this class before the info branches are tried.
    if (c.isAssignableFrom(IElementClass.class))
    {
      return (T) this;
    }

    // The field is returned even when null. The method then yields null, and the documentation
    // branch is not tried for a type that matches both interfaces.
    if (c.isAssignableFrom(IElementClassCoreInfo.class))
    {
      return (T) this.elementClassCoreInfo;
    }

    if (c.isAssignableFrom(IElementClassDocumentationInfo.class))
    {
      return (T) this.elementClassDocumentationInfo;
    }
    return null;
  }

  public <X> X getObject(Class<X> c)
  {
    return (X) this;
  }

  public Class getType()
  {
    return IElementClass.class;
  }

  /**
   * AUTHORSHIP gives the fixed author string and CONNECTION_TYPES gives "avalon"; every other tag
   * gives null.
   */
  public String getTag(ECatalogCardTag tag)
  {
    switch (tag)
    {
      case AUTHORSHIP:
        return this.author;
      case CONNECTION_TYPES:
        return "avalon";
      default:
        return null;
    }
  }
}
