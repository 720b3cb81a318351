package com.torrazo.common.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class Preset
{
	/**
	 * the list of parameter-value pairs which combined make up a preset
	 */
	private List<Parameter> parameterList = new ArrayList<Parameter>();

	/**
	 * the name of this preset
	 */
	private String name;

	/**
	 * True if this is a custom preset.
	 */
	private boolean custom;

	/**
	 * True if this preset is being edited.
	 */
	private boolean edit;

	/**
	 * create a new preset with an empty parameter list.
	 * 
	 * @param name
	 *            the name of this preset
	 */
	public Preset(final String name)
	{
		this.name = name;
	}

	/**
	 * create a new preset with the given parameter list.
	 * 
	 * @param name
	 *            the name of this preset
	 * @param parameterList
	 *            the list of parameter-value pairs for this preset
	 */
	public Preset(final String name, final List<Parameter> parameterList)
	{
		this(name);
		// The given list is kept as is, not copied, so later changes by the caller show up in this
		// preset; a null list makes addParameter throw.
		this.parameterList = parameterList;
	}

	/**
	 * Instantiates a new preset.
	 *
	 * @param name the name
	 * @param parameterList the parameter list
	 * @param custom the custom
	 * @param edit the edit
	 */
	public Preset(final String name, final List<Parameter> parameterList, final boolean custom, final boolean edit)
	{
		this(name, parameterList);
		this.custom = custom;
		this.edit = edit;
	}

	/**
	 * Checks if is custom.
	 *
	 * @return true, if is custom
	 */
	public boolean isCustom()
	{
		return this.custom;
	}

	/**
	 * Sets the custom.
	 *
	 * @param custom the new custom
	 */
	public void setCustom(final boolean custom)
	{
		this.custom = custom;
	}

	/**
	 * Checks if is being edited.
	 *
	 * @return true, if is being edited
	 */
	public boolean isEdit()
	{
		return this.edit;
	}

	/**
	 * Sets the edit flag.
	 *
	 * @param edit the new edit flag
	 */
	public void setEdit(final boolean edit)
	{
		this.edit = edit;
	}

	/**
	 * add a parameter to this preset. The value is not checked to be valid!
	 *
	 * @param parameter
	 *            the parameter
	 */
	public void addParameter(final Parameter parameter)
	{
		// Duplicate names are accepted, but getParameter only ever finds the first of them.
		parameterList.add(parameter);
	}

	/**
	 * return the parameter identified by name
	 *
	 * @param name
	 *            the name
	 * @return the parameter
	 */
	public Parameter getParameter(final String name)
	{
		Parameter associatedParameterObject = null;
		// The loop stops at the first parameter whose name matches. It returns null when there is
		// none or when name is null.
		for (final Iterator iterator = parameterList.iterator(); iterator.hasNext() && associatedParameterObject == null;)
		{
			final Parameter p = (Parameter) iterator.next();
			if (p.getName().equals(name))
			{
				associatedParameterObject = p;
			}
		}
		return associatedParameterObject;
	}

	/**
	 * Gets the parameter list.
	 *
	 * @return the parameter list
	 */
	public List<Parameter> getParameterList()
	{
		// This is the live list, so changes through it alter this preset.
		return parameterList;
	}

	/**
	 * get the name of this preset.
	 * 
	 * @return the name of this preset.
	 */
	public String getName()
	{
		return name;
	}

    
	/**
	 * Set the name of this preset.
	 *
	 * @param name the new name
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

    
	/**
	 * compare the filters list with the parameters of this Preset. If every
	 * filtered parameter matches this preset, the check
	 * gets true
	 *
	 * @param filters
	 *            the filter list
	 * @return true if every filter matches the attributes of this Preset
	 */
	public boolean matches(final List<Filter> filters)
	{
		// An empty filter list leaves this true, so every preset matches no filters.
		boolean matching = true;
		for (final Iterator iterator = filters.iterator(); iterator.hasNext() && matching;)
		{
			final Filter f = (Filter) iterator.next();
			// Every filter name must exist in this preset. Otherwise p is null and the next line
			// throws NullPointerException.
			final Parameter p = getParameter(f.getName());
			if (!p.getValue().equals(f.getValue()))
			{
				matching = false;
			}
		}
		return matching;
	}

    
	/**
	 * Output the XML representation of this preset
	 *
	 * @return the document
	 */
	public Document emitXML()
	{
		final Element root = new Element("preset");
		root.setAttribute("name", getName());
		// Each parameter becomes one child element, in list order, with its name and value as
		// attributes.
		for (final Iterator i = parameterList.iterator(); i.hasNext();)
		{
			final Parameter param = (Parameter) i.next();
			final Element p = new Element("parameter");
			p.setAttribute("name", param.getName());
			p.setAttribute("value", param.getValue());
			root.addContent(p);
		}
		final Document doc = new Document(root);
		return doc;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		final StringBuffer output = new StringBuffer();
		output.append("-----Preset: ").append(getName()).append(" -----\n");
		for (final Iterator iter = parameterList.iterator(); iter.hasNext();)
		{
			final Parameter param = (Parameter) iter.next();
			output.append(param.getName()).append(": ").append(param.getValue()).append("\n");
		}
		return output.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Preset clone()
	{
		/* Clone the parameter list */
		final List parameters = new ArrayList();
		// The copy gets a new list holding each parameter's clone(), so adding or removing
		// parameters on it leaves this list unchanged.
		for (final Iterator iterator = parameterList.iterator(); iterator.hasNext();)
		{
			final Parameter p = (Parameter) iterator.next();
			parameters.add(p.clone());
		}

		// The name and the custom and edit flags carry over to the copy.
		return new Preset(new String(getName()), parameters, isCustom(), isEdit());
	}
}
