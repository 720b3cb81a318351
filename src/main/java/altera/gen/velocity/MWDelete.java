/*
 * Velocity block directive mw_delete that drops its enclosed template text: render never evaluates
 * the node's children and writes a single newline in their place, so whatever sits between the
 * directive and its #end disappears from the output.
 */
package altera.gen.velocity;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWDelete extends Directive {

   public String getName() {
      return "mw_delete";
   }

   public int getType() {
      return BLOCK;
   }

   @Override
   public boolean render(InternalContextAdapter context, Writer writer, Node node)
           throws IOException, ResourceNotFoundException, ParseErrorException,
                  MethodInvocationException
   {
      writer.write("\n");
      return true;
   }
}
