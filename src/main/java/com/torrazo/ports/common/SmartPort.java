package com.torrazo.ports.common;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.etc.minieval.IMiniEval;
import com.torrazo.etc.minieval.MiniEvalException;
import com.torrazo.etc.minieval.MiniEvalImpl;
import com.torrazo.etc.minieval.symboltable.ElementSymbolTable;
import com.torrazo.sopcmodel.util.Port;
import com.torrazo.sopcmodel.wire.Wire;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SmartPort provides a port object that is built to be dynamically (i.e. at run-time)
 * configured based on the model
 */
public class SmartPort implements IPort {

   protected String name;
   protected String role;
   protected Direction direction;
   protected IModule module;
   protected VhdlType vhdlType = VhdlType.STD_LOGIC;
   protected Integer width = null;
   /**
    * Each port owns its own evaluator.
    */
   protected IMiniEval miniEval = new MiniEvalImpl();
   protected String vhdlWidthExpression = null;
   /**
    * Case-insensitive. Group 1 is the direction, group 2 the net kind (wire or tri), and group 3
    * everything up to the first semicolon; text after it is ignored. "output wire [7:0] dq; // x"
    * gives output, wire, "[7:0] dq". A line without wire or tri does not match.
    */
   public static final Pattern verilogPortDeclarationLine = Pattern.compile("(?i)\\s*((?:input)|(?:output)|(?:inout))\\s*((?:wire)|(?:tri))\\s*(.+?);.*");

   /**
    * Constructs a port for a variable sized port using a vhdl type expression
    *
    * @param name The port name
    * @param role The port role
    * @param direction The port direction
    * @param module The model
    * @param vhdlWidthExpression The port type expression
    */
   public SmartPort (String name, String role, Direction direction, IModule module, String vhdlWidthExpression) {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.module = module;
      this.vhdlWidthExpression = vhdlWidthExpression;
   }

   /**
    * Constructs a port for a variable sized port to have the specified size
    *
    * @param name The port name
    * @param role The port role
    * @param direction The port direction
    * @param module The model
    * @param width The size to constrain
    */
   public SmartPort (String name, String role, Direction direction, IModule module, int width) {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.module = module;
      this.width = width;
   }

   /**
    * Constructs a port for a variable sized port to have the specified size and type
    *
    * @param name The port name
    * @param role The port role
    * @param direction The port direction
    * @param module The model
    * @param width The size to constrain
    * @param vhdlType The VHDL type being used
    */
   public SmartPort (String name, String role, Direction direction, IModule module, int width, VhdlType vhdlType) {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.module = module;
      this.width = width;
      this.vhdlType = vhdlType;
   }

   /**
    * Constructs a port for a variable sized port using a vhdl type expression
    *
    * @param name The port name
    * @param role The port role
    * @param direction The port direction
    * @param module The model
    * @param vhdlWidthExpression The port type expression
    * @param vhdlType The VHDL type being used
    */
   public SmartPort (String name, String role, Direction direction, IModule module, String vhdlWidthExpression, VhdlType vhdlType) {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.module = module;
      this.vhdlWidthExpression = vhdlWidthExpression;
      this.vhdlType = vhdlType;
   }

   /**
    * Constructs a port of width 1
    *
    * @param name The port name
    * @param role The port role
    * @param direction The port direction
    * @param module The model
    */
   public SmartPort (String name, String role, Direction direction, IModule module) {
      this.name = name;
      this.role = role;
      this.direction = direction;
      this.module = module;
      this.width = 1;
   }

   /**
    * Leaves every field null except the default STD_LOGIC type and the evaluator.
    */
   public SmartPort () {
   }

   /**
    * Parses one Verilog port declaration. Role is always EXPORT and direction comes from the
    * keyword. A line that does not match throws IllegalArgumentException.
    */
   public SmartPort (String verilogPortDeclarationLine, IModule module) throws IllegalArgumentException {
      Matcher m = SmartPort.verilogPortDeclarationLine.matcher(verilogPortDeclarationLine);

      if (!m.matches()) {
         throw new IllegalArgumentException("Invalid verilog port declaration line " + verilogPortDeclarationLine);
      }

      String directionText = m.group(1);

      if (directionText.equalsIgnoreCase("input")) {
         direction = Direction.Input;
      } else if (directionText.equalsIgnoreCase("output")) {
         direction = Direction.Output;
      } else if (directionText.equalsIgnoreCase("inout")) {
         direction = Direction.Bidir;
      } else {
         throw new RuntimeException("Unknown port direction " + directionText);
      }

      String restOfPortDec = m.group(3);

      String portName = null;

      // Case where the port is a vector: [msb : lsb] name
      Pattern vectorPortPattern = Pattern.compile("\\[(.+)\\]\\s*(\\w+)\\s*");
      Matcher portNameMatcher = vectorPortPattern.matcher(restOfPortDec);

      if (portNameMatcher.matches()) {
         vhdlType = VhdlType.STD_LOGIC_VECTOR;

         String widthExpression = portNameMatcher.group(1);

         portName = portNameMatcher.group(2);

         // Width is first bound minus second bound plus one: "[7:0] dq" gives "7 - 0 + 1", which
         // evaluates to 8. Bounds are lowercased before being put into the expression.
         String lowerBound = widthExpression.substring(0, widthExpression.indexOf(":")).toLowerCase();
         String upperBound = widthExpression.substring(widthExpression.indexOf(":") + 1).toLowerCase();

         vhdlWidthExpression = lowerBound + " - " + upperBound + " + 1";
         vhdlWidthExpression = vhdlWidthExpression.toLowerCase();

      } else {
         // A scalar port: a single word name, width 1 and the default STD_LOGIC type.
         Pattern nonVectorPortPattern = Pattern.compile("\\s*(\\w+)\\s*");

         portNameMatcher = nonVectorPortPattern.matcher(restOfPortDec);

         if (!portNameMatcher.matches()) {
            throw new RuntimeException("Could not determine name and size of port from " + restOfPortDec);
         } else {
            portName = portNameMatcher.group(1);
            width = 1;
         }

      }

      this.name = portName;
      this.module = module;
      this.role = Wire.EXPORT;


   }

   /**
    * A provider registered under the parsed port name replaces the direction taken from the
    * Verilog keyword; it is looked up after parsing because the name is only known then.
    */
   public SmartPort (String verilogPortDeclaration, IModule module, Map<String, IDirectionProvider> directionProviders) {
      this(verilogPortDeclaration, module);

      if (directionProviders.containsKey(getName())) {
         this.direction = directionProviders.get(getName()).getDirection(this.module);
      }
   }

   /**
    * {@inheritDoc }
    */
   public String getName () {
      return name;
   }

   /**
    * {@inheritDoc }
    */
   public Direction getDirection () {
      return direction;
   }

   /**
    * {@inheritDoc }
    */
   public int getWidth () {
      if (width != null) {

         if (width <= 0) {
            throw new RuntimeException("Invalid width " + width + " for port " + name);
         } else {
            return width;
         }
      } else if (vhdlWidthExpression != null) {
         try {
            return Integer.valueOf(miniEval.evaluate(vhdlWidthExpression, new ElementSymbolTable(module)));
         } catch (NumberFormatException e) {
            throw new RuntimeException("Non numeric width found for port " + name + " using expression " + vhdlWidthExpression, e);
         } catch (MiniEvalException e) {
            throw new RuntimeException("Failed to evaluate width expression " + vhdlWidthExpression + " for port " + name, e);
         }
      } else {
         return 1;
      }
   }

   public String getVhdlWidthExpression () {
      return vhdlWidthExpression;
   }

   /**
    * {@inheritDoc }
    */
   public int getLowerBound () {
      return 0;
   }

   /**
    * {@inheritDoc }
    */
   public VhdlType getVhdlType () {
      return vhdlType;
   }

   /**
    * {@inheritDoc }
    */
   public String getRole () {
      return role;
   }

   public IConnectionPoint getConnectionPoint () {
      return null;
   }

   public boolean hasExtension (Class type) {
      return false;
   }

   public <T> T getExtension (Class<T> type) {
      return null;
   }

   /**
    * Retrieves the model it belongs to
    *
    * @return the model
    */
   public IModule getModule () {
      return module;
   }

   /**
    * Converts the port to a SOPC port. This allows ports to be connected to other
    * modules
    *
    * @return The SOPC port representation
    */
   public Port toSOPCPort () {
      Port p = Port.create(name, role, direction, getWidth());
      p.setVhdlType(vhdlType);
      return p;
   }

   /**
    * Returns the result of using the assigned IPortConditionProvider to work out existence
    *
    * @return True if the port exists
    */
   public boolean isPresent () {
      if (module instanceof IPortConditionProvider) {
         return ((IPortConditionProvider) module).getPortOracle().isPresent(this.name);
      } else {
         return true;
      }


   }

   /**
    * Equality and hash use only the name; two ports with the same name but different width or
    * direction are equal. A null name throws NullPointerException here.
    */
   @Override
   public int hashCode () {
      return name.hashCode();
   }

   @Override
   public boolean equals (Object obj) {
      if (obj instanceof SmartPort) {
         SmartPort p = (SmartPort) obj;

         if (p.getName().equals(this.getName())) {
            return true;
         }

         return false;
      }

      return false;
   }

   /**
    * Prints the expression itself, not its value, so toString never evaluates and never throws on
    * a bad expression.
    */
   @Override
   public String toString () {
      StringBuilder b = new StringBuilder();

      b.append("name: ");
      b.append(this.name);
      b.append(" role: ");
      b.append(this.role);
      b.append(" direction: ");
      b.append(this.direction);
      b.append(" type: ");
      b.append(this.vhdlType);
      b.append(" width: ");
      b.append(width != null ? width : (vhdlWidthExpression != null ? vhdlWidthExpression : 1));

      return b.toString();
   }
}
