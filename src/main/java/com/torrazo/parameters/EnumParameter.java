/*
 * Exposes enum-typed parameters whose choices are filtered per module. A constant counts as a
 * choice only if it is non-null and passes two checks: its own AllowedRanges test for the module
 * when it implements that interface, and, when it implements IniHidden and names an INI setting,
 * that setting must read "on". getLegalRanges lists the passing constants. validateAnEnumParam
 * repairs a stored value that fails the same test by falling back to the first passing default.
 */
package com.torrazo.parameters;

import altera.util.ReadINI;
import altera.util.Utils;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.parameters.types.AllowedRanges;
import com.torrazo.parameters.types.IniHidden;

import java.util.ArrayList;
import java.util.List;

public class EnumParameter<T extends Enum<?>> extends Parameter<T> {
	private final Class<T> type;
	private final ReadINI readIni;
	private final IModule module;

	public EnumParameter(IModule module, ReadINI readIni, String name,
			String label, T defaultValue, Class<T> type) {
		super(name, label, defaultValue, type);
		this.module = module;
		this.readIni = readIni;
		this.type = type;
	}

	@Override
	public List<IParameterDescriptor.Range<T>> getLegalRanges() {
		// One single-value range per passing constant, in declaration order; the list is empty
		// when none pass.
		List<IParameterDescriptor.Range<T>> result = new ArrayList<IParameterDescriptor.Range<T>>();
		Enum<?>[] constants = type.getEnumConstants();
		for (Enum<?> _option : constants) {
			@SuppressWarnings("unchecked")
			T option = (T) _option;

			if (isAValidEnumParameterOption(readIni, module, option)) {
				result.add(new ArbitraryRange<T>(option, option));
			}
		}

		return result;
	}

	public static <TT> void validateAnEnumParam(IModule module,
			Class<TT> paramType, String paramName, List<TT> defaultValues,
			ReadINI readIni) {
		TT value = module.getValue(paramName, paramType);

		if (!isAValidEnumParameterOption(readIni, module, value)) {
			// if the current value is not a valid option, set it to the first
			// valid default value
			TT replacementValue = null;
			// Defaults are tried in list order, and null entries fail the check and are skipped.
			// With no passing default the stored value stays unchanged and only a warning is
			// printed to stderr.
			for (TT defaultValue : defaultValues) {
				if (isAValidEnumParameterOption(readIni, module, defaultValue)) {
					replacementValue = defaultValue;
					break;
				}
			}

			if (replacementValue != null)
				module.setValue(paramName, replacementValue);
			else
				System.err.println("Warning: none of the default values for parameter:" + paramName + " are valid "
								+ Utils.join(" ", defaultValues));
		}
	}

	private static <TTT> boolean isAValidEnumParameterOption(ReadINI readIni, IModule module, TTT option) {
		if (option == null)
			return false;

		if (option instanceof AllowedRanges) {
			AllowedRanges ar = (AllowedRanges) option;
			if (!ar.isAllowedOption(module)) {
				return false;
			}
		}

		if (option instanceof IniHidden) {
			IniHidden ih = (IniHidden) option;
			String iniName = ih.requiresIni();
			if (iniName != null) {
				String iniValue=readIni.getAltmemphyINI(iniName);
				// The comparison ignores case, and a null INI value counts as not on.
				if (!"on".equalsIgnoreCase(iniValue)) {
					return false;
				}
			}
		}

		return true;
	}
}
