/*
 * Velocity block directive that turns its quoted argument into a one-line message_off comment in
 * the generated HDL. The comment starts with '--' for VHDL and '//' for any other Hdl value. The
 * block body is never rendered, but it must be present.
 */
package altera.gen.velocity;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWMessageOff extends Directive{

	public String getName() {
		return "mw_message_off";
	}

	public int getType() {
		return BLOCK;
	}

	public boolean render(InternalContextAdapter context, Writer sw,
			Node node) throws IOException, ResourceNotFoundException,
			ParseErrorException, MethodInvocationException {
		
		IModuleGenerateHDL.HDLLanguage hdl = (IModuleGenerateHDL.HDLLanguage) context.get("Hdl");
		
		String msgOffStr;
		// Fewer than two child nodes means the argument or the body is missing, which leads to the
		// usage error below.
		if(node.jjtGetNumChildren() > 1)
		{
			final String errCodeArgs = node.jjtGetChild(0).getFirstToken().toString();
			// Quotes are stripped and the rest is split on commas. Limit -1 keeps empty trailing
			// pieces, so "a,b," yields a, b and an empty piece that adds a trailing space.
			String[] errCodeArgsArray= errCodeArgs.substring(1, errCodeArgs.length()-1).split(",",-1);
			
			if(hdl == IModuleGenerateHDL.HDLLanguage.VHDL)
			{
				msgOffStr = "-- altera message_off";
			}
			else
			{
				msgOffStr = "// altera message_off";
			}

			for(int idx = 0;idx < errCodeArgsArray.length;idx++)
			{
				// Pieces are not trimmed, so a space after a comma shows up doubled in the output.
				msgOffStr += " " + errCodeArgsArray[idx];
			}
			
			sw.write("\n" + msgOffStr);
		}
		else
		{
			throw new ParseErrorException("Incorrect usage of the #mw_message_off directive. Usage: \n"
					+ "#mw_message_off (\"<error codes>\")\n\n#end");
		}
		return true;
	}

}
