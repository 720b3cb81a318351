/*
 * Velocity block directive mw_assignment_list that expands into an assignment list for the HDL in
 * use. At render time it looks up the context entry named by its string-literal argument and wraps
 * that collection, together with the context's "Hdl" value, in an AssignmentList. It then writes a
 * header line followed by the list's toHdlList output. The directive's body is never rendered.
 */
package altera.gen.velocity;

import altera.gen.velocity.generics.AssignmentList;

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

public class MWAssignmentList extends Directive {

   @Override
   public void init(RuntimeServices rs, InternalContextAdapter context,
                    Node node) throws Exception {
      // Only delegates to Directive.init, so no per-directive state is prepared here.
      super.init(rs, context, node);
   }

   public String getName() {
      return "mw_assignment_list";
   }

   public int getType() {
      // BLOCK makes the template parser expect a matching #end after the directive.
      return BLOCK;
   }

   @Override
   public boolean render(InternalContextAdapter context, Writer writer, Node node)
           throws IOException, ResourceNotFoundException, ParseErrorException,
                  MethodInvocationException
   {
      HDLLanguage hdl = (HDLLanguage) context.get("Hdl");
      String assignmentListString = "";

      int numChildren = node.jjtGetNumChildren();
      // Exactly two children are accepted, and only the first is read as the argument; any other
      // count aborts rendering with a ParseErrorException.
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

         // The literal's value is a context key, not the data itself:
         // #mw_assignment_list("Assignments") reads the Collection stored under "Assignments", and
         // a value of another type fails the cast with ClassCastException.
         Collection assignments = (Collection)context.get(v.toString());
         AssignmentList assignList = new AssignmentList(assignments, hdl);

         PrintWriter pw = new PrintWriter(writer);
         pw.println("Inserted Assignments");
         pw.println(assignList.toHdlList());

         return true;
      }
      else
      {
         throw new ParseErrorException(getName() + "() error: expected (but did not get) a string argument.");
      }
   }
}
