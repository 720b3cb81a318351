/*
 * Configures a generator wrapper for a QDRII memory interface example design. The constructor
 * registers three Perl module resources, their use statements and their subroutine calls, always
 * in the order driver, top, testbench. In between, it records named assignments whose values come
 * from the module's parameters or are fixed literals. The work is done through methods inherited
 * from EuropaWrapper.
 */
package altera.gen.europa;

import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;

public class PHYQDRIIEuropaWrapper extends EuropaWrapper {

    /**
     * wrapperName goes to the superclass constructor, and the inherited field is read back below.
     */
    public PHYQDRIIEuropaWrapper(final IModule module, final IModuleGenerateHDL.HDLLanguage language, final String wrapperName) {
        super(module, language, wrapperName);
        // These same three names are added again as uses and as sub-calls further down, each time
        // in driver, top, testbench order.
        addResource("write_qdrii_new_example_driver.pm");
        addResource("write_qdrii_new_example_top.pm");
        addResource("write_qdrii_new_example_testbench.pm");

        addUse("write_qdrii_new_example_driver");
        addUse("write_qdrii_new_example_top");
        addUse("write_qdrii_new_example_testbench");

        addAssignment("gWRAPPER_NAME",              this.wrapperName);
        addAssignment("gMEM_TYPE",                  "QDRII");
        // The family parameter is lower-cased before assignment; the integer parameters below are
        // passed as they are.
        addAssignment("gFAMILY",                    Utils.paramS(module, "family").toLowerCase());
        addAssignment("MEM_IF_DWIDTH",              Utils.paramI(module, "MEM_IF_DWIDTH"));
        addAssignment("LOCAL_IF_DWIDTH",            Utils.paramI(module, "LOCAL_IF_DWIDTH"));
        addAssignment("gMEM_IF_DQ_PER_DQS",         Utils.paramI(module, "MEM_IF_DQ_PER_DQS"));
        addAssignment("MEM_IF_ROWADDR_WIDTH",       Utils.paramI(module, "MEM_IF_ROWADDR_WIDTH"));

        addAssignment("gMEM_IF_DQ_PER_DQS",         Utils.paramI(module, "MEM_IF_DQ_PER_DQS"));

        addAssignment("gLOCAL_AVALON_IF",           Utils.paramB(module, "LOCAL_IF_TYPE_AVALON"));

        addAssignment("gMEM_CHIPSELS",              Utils.paramI(module, "MEM_IF_CS_WIDTH"));
        addAssignment("gMEM_BANK_BITS",             Utils.paramI(module, "MEM_IF_BANKADDR_WIDTH"));
        addAssignment("gMEM_ROW_BITS",              Utils.paramI(module, "MEM_IF_ROWADDR_WIDTH"));
        addAssignment("gMEM_COL_BITS",              Utils.paramI(module, "MEM_IF_COLADDR_WIDTH"));
        addAssignment("gMEM_PCH_BIT",               Utils.paramI(module, "MEM_IF_PCHADDR_BIT"));
        // The ODT rank count is chip selects divided by chip selects per DIMM, using Java integer
        // division. For example, 4 / 2 gives 2 and 3 / 2 gives 1. A value of zero per DIMM throws
        // ArithmeticException.
        addAssignment("gMEM_ODT_RANKS",             Utils.paramI(module, "MEM_IF_CS_WIDTH") / Utils.paramI(module, "MEM_IF_CS_PER_DIMM"));
        addAssignment("gMEMORY_BURST_LENGTH",       Utils.paramI(module, "LOCAL_IF_BURST_LENGTH"));
        // These two values are fixed literals and do not depend on the module.
        addAssignment("gWIZARD_VERSION",            "7.1");
        addAssignment("gQDRII_PIN_PREFIX",          "mem");

        // The sub-calls are registered after every assignment.
        addSubCall   ("write_qdrii_new_example_driver");
        addSubCall   ("write_qdrii_new_example_top");
        addSubCall   ("write_qdrii_new_example_testbench");
    }

}
