package com.torrazo.common.editor;

import altera.util.WorkArounds;

import com.torrazo.ui.common.PresetEditor;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * The Class PresetIO.
 */
public class PresetIO extends JFileChooser
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The Enum IO_MODE.
	 */
	public enum IO_MODE
	{
		
		/** The load. */
		LOAD, 
 /** The save. */
 SAVE
	}

	/**
	 * Characters that are not allowed in a preset name:
	 * COLON: = : QUOTATION = " LESS/GREATER = < > PIPE = |
	 */
	public static final String INVALID_CHARS = ":\"<>|";

	/**
	 * The suffix for XML files
	 */
	public static final String XML_SUFFIX = ".xml";

	private IO_MODE mode;

	/**
	 * Instantiates a new preset io.
	 */
	public PresetIO()
	{
		setCurrentDirectory(new File(WorkArounds.megacoreDir(null), "/lib"));
		setFileFilter(new XMLFileFilter());
	}

	/**
	 * Load preset.
	 *
	 * @param component the component
	 * @param model the model
	 */
	public void loadPreset(final Component component, final PresetModel model)
	{
		// The mode must be set before the dialog opens, because approveSelection reads it while
		// the dialog is showing.
		mode = IO_MODE.LOAD;

		if (showOpenDialog(component) == APPROVE_OPTION)
		{
			model.loadCustomPreset(getSelectedFile());
		}
	}

	/**
	 * Save preset.
	 *
	 * @param component the component
	 * @param p the preset
	 * @param model the model
	 */
	public void savePreset(final PresetEditor component, final Preset p, final PresetModel model)
	{
		mode = IO_MODE.SAVE;
		// The preset name is offered as the file name; a bare name resolves against the current
		// directory.
		setSelectedFile(new File(p.getName()));

		if (showSaveDialog(component) == APPROVE_OPTION)
		{
			/* Set the name of the preset to the typed filename */
			final File customFile = getSelectedFile();

			// Only an .xml suffix is stripped, in any case: "bass.XML" becomes "bass", while "a.b"
			// stays "a.b".
			final String presetName = removeSuffix(customFile.getName());
			p.setName(presetName);
			component.setPresetName(presetName);
			component.refreshParameterTable();

			// The flags are cleared before clone() so that the copy handed to the model carries
			// them cleared too.
			p.setCustom(false);
			p.setEdit(false);

			// The model gets a copy, so later edits to p do not change what was saved. The path
			// always ends in .xml.
			model.saveCustomPreset(p.clone(), formatOutputPath(customFile));
		}
	}

	@Override
	public void approveSelection()
	{
		// Checks run on the path with .xml added, so typing "foo" validates and tests for
		// "foo.xml".
		final File outputXML = formatOutputPath(getSelectedFile());
		boolean allow = true;
		if (mode == IO_MODE.SAVE)
		{
			if (!isFileNameValid(outputXML.getName()))
			{
				JOptionPane
				.showMessageDialog(this,
						"'"
								+ outputXML.getName()
								+ "' is not a valid preset name.\nPreset names cannot include any of the following characters:\n : \" < > |",
								"Invalid Preset Name", JOptionPane.ERROR_MESSAGE);
				allow = false;
			}
			else if (outputXML.exists())
			{
				String[] buttons =
				{ "Yes", "No" };
				// Only index 0 ("Yes") allows the overwrite. Closing the dialog returns -1, and
				// "No" is the default button.
				if (JOptionPane.showOptionDialog(this, "'" + outputXML.getName() + "' already exists. Do you want to replace it?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, buttons[1]) != 0)
				{
					allow = false;
				}
			}
		}
		else if (!outputXML.exists())
		{
			// Loading needs the file to exist once .xml has been added.
			JOptionPane.showMessageDialog(this, "'" + outputXML.getName() + "'\n This preset does not exist.", "Error",
					JOptionPane.ERROR_MESSAGE);
			allow = false;
		}

		/* Only approve when all checks passed */
		if (allow)
		{
			super.approveSelection();
		}
	}

	/**
	 * Remove the XML suffix from a filename. If there isn't a suffix,
	 * the filename is returned unchanged.
	 *
	 * @param filename the filename
	 * @return the filename with the suffix stripped
	 */
	private String removeSuffix(String filename)
	{
		// lastIndexOf means only the final suffix counts: "a.b.xml" becomes "a.b".
		final int offset = filename.lastIndexOf('.');

		/* Skip if the file did not have a suffix */
		if (offset != -1)
		{
			if (filename.substring(offset).equalsIgnoreCase(XML_SUFFIX))
			{
				filename = filename.substring(0, offset);
			}
		}
		return filename;
	}

	/**
	 * Add the XML suffix to a filename if it doesn't have it
	 *
	 * @param filename the filename
	 * @return the string
	 */
	private String addSuffix(final String filename)
	{
		final StringBuffer stringBuffer = new StringBuffer(filename);

		/* Append ".xml" unless the name already ends in ".xml" or ".XML" */
		if (!filename.endsWith(XML_SUFFIX) && !filename.endsWith(XML_SUFFIX.toUpperCase()))
		{
			stringBuffer.append(XML_SUFFIX);
		}
		return stringBuffer.toString();
	}

	/**
	 * Format output path.
	 *
	 * @param customFile the custom file
	 * @return the file
	 */
	private File formatOutputPath(final File customFile)
	{
		// getParent() is null for a bare name, and File then uses the child name alone.
		return new File(customFile.getParent(), addSuffix(customFile.getName()));
	}

	/**
	 * Checks if is file name valid.
	 *
	 * @param filename the filename
	 * @return true, if is file name valid
	 */
	private boolean isFileNameValid(final String filename)
	{
		boolean valid = true;
		// Only the five characters in INVALID_CHARS are rejected, and the scan stops at the first
		// one found.
		for (int i = 0; valid && i < INVALID_CHARS.length(); i++)
		{
			if (filename.indexOf(INVALID_CHARS.charAt(i)) != -1)
			{
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * The Class XMLFileFilter.
	 */
	class XMLFileFilter extends FileFilter
	{
		@Override
		public boolean accept(final File file)
		{
			// Directories stay visible so the user can navigate. Lowercasing lets ".XML" files
			// show too.
			return file.isDirectory() || file.getName().toLowerCase().endsWith(XML_SUFFIX);
		}

		@Override
		public String getDescription()
		{
			return ".xml files";
		}
	}
}
