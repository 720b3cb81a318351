/*
 * Velocity block directive that renders its body and renames one identifier in it by prepending
 * the context's "WrapperName" and an underscore. The quoted argument names the identifier. The
 * body is rendered into a StringWriter, checked for repeats, rewritten, and written out with a
 * leading newline.
 */
package altera.gen.velocity;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWPrefixDirective extends Directive {
	public String getName() {
		return "mw_prefix";
	}

	public int getType() {
		return BLOCK;
	}

	public boolean render(InternalContextAdapter context, Writer sw,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {

		String wrapperName = (String) context.get("WrapperName");
		StringWriter stringWriter = new StringWriter();
		
		// Both an argument node and a body node are required; otherwise rendering stops with a
		// usage error.
		if(node.jjtGetNumChildren() > 1)
		{
			final String prefixArg = node.jjtGetChild(0).getFirstToken().toString();
			final String prefixStr = prefixArg.substring(1, prefixArg.length() - 1);
			
			// Only the second child, the body, is rendered; the first child is the argument.
			node.jjtGetChild(1).render(context, stringWriter);
			
			String midResult = stringWriter.toString();
			stringWriter.close();
			
			//check that the string appears only once in the caller
			if(midResult.indexOf(prefixStr) != midResult.lastIndexOf(prefixStr))
			{
				throw new ParseErrorException("Found more than once occurence of " + prefixStr + " in " + midResult);
			}
			String finalResult;
			// For example, WrapperName top and argument pll give top_pll. If WrapperName is
			// absent, string concatenation yields null_pll.
			String prefixedStr = wrapperName + "_" + prefixStr;
			
			try 
			{
				// With no occurrence, indexOf and lastIndexOf are both -1, so the check above
				// passes and this replace leaves the body unchanged.
				midResult = midResult.replace(prefixStr, prefixedStr);
			}
			catch (NullPointerException e)
			{
				throw new ParseErrorException("Failed to replace "+ prefixStr +" in " + midResult);
			}
			
			finalResult = "\n" + midResult;
			
			//Drop the last two characters left over from rendering the block
			sw.write(finalResult.substring(0, finalResult.length() - 2));
		}
		else
		{
			throw new ParseErrorException("Incorrect usage of the #mw_prefix directive. Usage: \n"
					+ "#mw_prefix (\"<name to prefix>\")\n<line of code>\n#end");
		}
		
		return true;
	}
}
