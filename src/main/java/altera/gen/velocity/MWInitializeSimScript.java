/*
 * Velocity block directive mw_initialize_sim_script that writes a fixed block of Tcl set commands
 * in the ::nativelink_util namespace, filled in from the context's "Hdl" and "WrapperName" values;
 * the directive body is not rendered.
 */
package altera.gen.velocity;

import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL.HDLLanguage;

import java.io.IOException;
import java.io.Writer;

import org.apache.velocity.context.InternalContextAdapter;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.directive.Directive;
import org.apache.velocity.runtime.parser.node.Node;

public class MWInitializeSimScript extends Directive {

   public String getName() {
      return "mw_initialize_sim_script";
   }

   public int getType() {
      return BLOCK;
   }

   @Override
   public boolean render(InternalContextAdapter context, Writer writer, Node node)
           throws IOException, ResourceNotFoundException, ParseErrorException,
                  MethodInvocationException
   {
      HDLLanguage hdl = (HDLLanguage)context.get("Hdl");
      String controller_wrapper = (String)context.get("WrapperName");
      
      String s = "";
      // The first two lines are Tcl comments only. The final line has no trailing newline, so
      // template text after the directive continues on that line.
      s += "#set the path to your quartus project\n";
      s += "#set the name of your quartus project\n";
      // hdl.toString() throws NullPointerException if the context holds no Hdl entry.
      s += "set ::nativelink_util::hdl \"" + hdl.toString() + "\"\n";
      // The testbench name is derived from the wrapper name, so "ctl" gives "ctl_example_top_tb".
      s += "set ::nativelink_util::testbench_entity_name \""+ controller_wrapper+"_example_top_tb\"\n";
      s += "set ::nativelink_util::toplevel_instance_name_in_testbench dut\n";
      s += "set ::nativelink_util::sim_time_in_ns 600000\n";
      s += "set ::nativelink_util::hdl \"" + hdl.toString() + "\"\n";
      s += "set ::nativelink_util::no_gui false";

      writer.write(s);
      return true;
   }
}
