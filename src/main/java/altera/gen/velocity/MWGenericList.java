/*
 * Velocity block directive mw_generic_list that writes a generic or parameter list taken from the
 * template context. Its string-literal argument names a context entry holding a Collection. The
 * "Hdl" context value chooses VHDL or Verilog formatting. The output is indented to the
 * directive's own column so it lines up with the surrounding template text, and the directive body
 * is not rendered.
 */
package altera.gen.velocity;

import altera.gen.velocity.generics.GenericList;
import altera.gen.velocity.generics.VerilogGenericList;
import altera.gen.velocity.generics.VhdlGenericList;
import altera.util.UnsupportedHdl;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.ParserTreeConstants;
import org.apache.velocity.runtime.parser.node.Node;

public class MWGenericList extends Directive {

   @Override
   public void init(RuntimeServices rs, InternalContextAdapter context,
                    Node node) throws Exception {
      super.init(rs, context, node);
   }

   public String getName() {
      return "mw_generic_list";
   }

   public int getType() {
      return BLOCK;
   }

   @Override
   public boolean render(InternalContextAdapter context, Writer writer, Node node)
           throws IOException, ResourceNotFoundException, ParseErrorException,
                  MethodInvocationException
   {
      HDLLanguage hdl = (HDLLanguage) context.get("Hdl");
      String genericListString = "";

      int numChildren = node.jjtGetNumChildren();
      // Two children are required, and only the first is read as the argument; other counts fail
      // with ParseErrorException.
      if (numChildren != 2)
      {
         throw new ParseErrorException(getName() + "() error : expected one parameter but " +
                                       numChildren + " given.");
      }

      Node key = node.jjtGetChild(0);
      // parser node type of a string literal
      if (key.getType() == ParserTreeConstants.JJTSTRINGLITERAL)
      {
         Object v = key.value(context);
         if (v == null)
         {
            throw new ParseErrorException(getName() + "() error: null argument.");
         }

         // As in the assignment directive, the literal names the context entry; a non-Collection
         // value there fails the cast with ClassCastException.
         Collection generics = (Collection)context.get(v.toString());
         GenericList genList = null;

         // A missing Hdl value compares unequal to both constants, so it lands in the
         // UnsupportedHdl branch like any other unsupported language.
         if (hdl == HDLLanguage.VHDL)
        	 genList = new VhdlGenericList(generics);
         else if (hdl == HDLLanguage.VERILOG)
        	 genList = new VerilogGenericList(generics);
         else
         	throw new UnsupportedHdl(hdl);

         // Column minus one gives the indent width: a directive starting at column 5 asks for 4.
         // That pad is printed before the first line of the list and is also handed to toHdlList.
         String pad = GenericList.spaces(node.getColumn() - 1);

         PrintWriter pw = new PrintWriter(writer);
         pw.println("Inserted Generics");
         pw.print(pad);
         pw.println(genList.toHdlList(pad));

         return true;
      }
      else
      {
         throw new ParseErrorException(getName() + "() error: expected (but did not get) a string argument.");
      }
   }
}
