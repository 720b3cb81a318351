// Does the host CAD tool's part (SOPC Builder / MegaWizard): loads the megacore plug-in, lists its catalog
// cards, makes an instance of one card, sets its parameters and shows what the megacore answers.
package host;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IDeviceFamily;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateHDL;
import com.torrazo.entityinterfaces.moduleext.IModuleSetInitialParameterValues;
import com.torrazo.entityinterfaces.moduleext.ISetDeviceFamily;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ICatalogCardProvider;
import com.torrazo.entityinterfaces.moduleext.megawizard.IMegaWizard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.megawizard2.MWGUIBaseClass;
import com.torrazo.sopclibrary.conan.ConanUtils;
import com.torrazo.sopcmodel.clock.ClockSource;
import com.torrazo.sopcmodel.ensemble.EnsembleWalker;
import com.torrazo.sopcmodel.extensions.IElementExtAssignments;
import com.torrazo.sopcmodel.extensions.IModuleGenerateFromIPTB2;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.utilities.altNode.AltNode;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Usage: HostExample                       lists the catalog cards
 *        HostExample card [--family F] [--wizard] [--generate DIR [--vhdl]] [name=value ...] [name ...]
 * makes an instance of the card in device family F (default Stratix II), sets the
 * given parameters, with --wizard opens the instance's wizard in a window and waits
 * until the window is closed, then validates the instance and prints the messages,
 * the values of the named parameters and the connection points. For a module that
 * has them, also its PTF section, its extra assignments and its validation in a
 * system where a 100 MHz clock source clk_0 drives its refclk input. With --generate, the instance, named
 * card_0, is then generated into DIR in Verilog (VHDL with --vhdl) and the files
 * written are listed.
 */
public class HostExample {
	public static void main(String[] args) throws Exception {
		// The plug-in, by its class name, with a librarian holding the connection kits
		ILibrarian librarian = ConanUtils.createJvgenLibrarian(null, new String[0], ".", new LinkedHashMap<String, String>());
		ICatalogCardProvider provider =
				(ICatalogCardProvider) Class.forName("com.torrazo.catalog.PHYCatalogCardProvider").newInstance();
		provider.setLibrarian(librarian);
		final Map<String, ICatalogCard> cards = new LinkedHashMap<String, ICatalogCard>();
		provider.initialise(new ICatalogCardProvider.Adder() {
			public void add(ICatalogCard card, String path) {
				cards.put(card.getName(), card);
			}
		});
		for (ICatalogCard card : cards.values()) {
			IElementClass<?> c = (IElementClass<?>) card;
			System.out.println("card " + c.getName() + ": " + c.getDisplayName() + " " + c.getVersion().getLongString());
		}
		if (args.length == 0) {
			return;
		}

		// An instance of the named card, recreated as when a saved system is opened
		String cardName = args[0];
		if (!cards.containsKey(cardName)) {
			System.out.println("No catalog card " + cardName);
			System.exit(1);
		}
		IElementClass<?> elementClass = (IElementClass<?>) provider.recreate(cards.get(cardName), cardName);
		IModule module = (IModule) elementClass.newInstance();

		final String family = argAfter(args, "--family", "Stratix II");
		module.getExtension(ISetDeviceFamily.class).setDeviceFamily(new IDeviceFamily() {
			public String getDisplayName() {
				return family;
			}
		});
		module.getExtension(IModuleSetInitialParameterValues.class)
				.setInitialParameterValues(IModuleSetInitialParameterValues.EToolContext.SOPC_BUILDER);
		List<String> shown = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("--family") || args[i].equals("--generate")) {
				i++;
			} else if (args[i].equals("--vhdl") || args[i].equals("--wizard")) {
				continue;
			} else if (args[i].contains("=")) {
				module.setValueString(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			} else {
				shown.add(args[i]);
			}
		}

		if (Arrays.asList(args).contains("--wizard")) {
			showWizard(module, elementClass.getDisplayName());
		}

		System.out.println("instance of " + elementClass.getName() + ", family " + module.getValueString("family"));
		List<IMessage> messages = new ArrayList<IMessage>();
		boolean valid = module.validate(collector(messages));
		System.out.println("validate: " + (valid ? "valid" : "invalid"));
		print(messages);
		for (String name : shown) {
			System.out.println(name + " = " + module.getValueString(name));
		}
		for (IConnectionPoint cp : module.getConnectionPoints()) {
			System.out.println("connection point " + cp.getName() + " (" + cp.getType() + ")");
			for (IPort port : cp.getPorts()) {
				System.out.println("  " + port.getName() + " " + port.getDirection() + " " + port.getWidth());
			}
		}

		if (module.hasExtension(IElementGeneratePTF.class)) {
			System.out.println("PTF:");
			messages.clear();
			print(module.getExtension(IElementGeneratePTF.class).generatePTF(collector(messages)), "  ");
			print(messages);
		}
		if (module.hasExtension(IElementExtAssignments.class)) {
			System.out.println("extra assignments:");
			for (Map.Entry<String, String> e : module.getExtension(IElementExtAssignments.class).getExtAssignments().entrySet()) {
				System.out.println("  " + e.getKey() + " = " + e.getValue());
			}
		}
		if (module.hasExtension(IElementValidateWithParent.class)) {
			ClockSource clk = new ClockSource("clk_0", 100000000L);
			for (IConnectionPoint cp : module.getConnectionPoints()) {
				if (cp.getName().equals("refclk")) {
					EnsembleWalker.connect(clk.getConnectionPoints().get(0), cp);
				}
			}
			IElementValidateWithParent v = module.getExtension(IElementValidateWithParent.class);
			Collection<IElement> dependencies = v.getDependencies(module);
			messages.clear();
			valid = v.validateWithParent(dependencies, collector(messages));
			System.out.println("system validation (clk_0, 100 MHz, drives refclk): " + (valid ? "valid" : "invalid"));
			print(messages);
			System.out.println("ref_clk_source = " + module.getValueString("ref_clk_source"));
		}

		String generateDir = argAfter(args, "--generate", null);
		if (generateDir != null) {
			generate(module, cardName + "_0", new File(generateDir), Arrays.asList(args).contains("--vhdl"));
		}
	}

	/** Shows the instance's wizard, the panel of its IMegaWizard extension, in a window until the window is closed. */
	private static void showWizard(final IModule module, final String title) throws Exception {
		final CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(title);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						closed.countDown();
					}
				});
				frame.getContentPane().add((MWGUIBaseClass) module.getExtension(IMegaWizard.class));
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
		closed.await();
	}

	/** Generates the instance as the host does: language, destination paths, then the wrapper name. */
	private static void generate(IModule module, String name, File dir, boolean vhdl) {
		IModuleGenerateHDL.HDLLanguage language = vhdl ? IModuleGenerateHDL.HDLLanguage.VHDL : IModuleGenerateHDL.HDLLanguage.VERILOG;
		IModuleGenerateFromIPTB2 generator = module.getExtension(IModuleGenerateFromIPTB2.class);
		dir.mkdirs();
		generator.setGenerationLanguage(language);
		generator.setDestinationPaths(dir, dir);
		List<IMessage> messages = new ArrayList<IMessage>();
		generator.generateHDL(name, collector(messages), null);
		System.out.println("generate " + name + " (" + language + ") into " + dir + ":");
		print(messages);
		String[] files = dir.list();
		Arrays.sort(files);
		for (String file : files) {
			System.out.println("  " + file);
		}
	}

	private static String argAfter(String[] args, String option, String otherwise) {
		for (int i = 1; i < args.length - 1; i++) {
			if (args[i].equals(option)) {
				return args[i + 1];
			}
		}
		return otherwise;
	}

	private static IMessageLogger collector(final List<IMessage> messages) {
		return new IMessageLogger() {
			public void receiveMessage(IMessage message) {
				messages.add(message);
			}
		};
	}

	private static void print(List<IMessage> messages) {
		for (IMessage m : messages) {
			System.out.println("  " + m.getLevel() + ": " + m.getProblemDescription());
		}
	}

	private static void print(AltNode node, String indent) {
		System.out.println(indent + (node.getType() != null ? node.getType() + " " : "") + node.getName());
		for (Map.Entry<String, String> e : node.getAssignments().entrySet()) {
			System.out.println(indent + "  " + e.getKey() + " = " + e.getValue());
		}
		for (AltNode child : node.getChildren()) {
			print(child, indent + "  ");
		}
	}
}
