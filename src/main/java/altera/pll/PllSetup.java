/*
 * Immutable result of one PLL command run, in picoseconds as parsed by PllManager. Equality
 * compares all four int fields.
 */
package altera.pll;

/**
 * Result from calling PLL parameters command.
 *
 */
public class PllSetup {
	/**
	 * Taken from the "Nominal fin" line of the command output.
	 */
	public final int inputPeriod;

	public final int outputPeriod;

	public final int phaseStep;

	/**
	 * The output period divided by phaseStep and rounded, e.g. 5952 / 104 = 57.2, giving 57.
	 */
	public final int phaseStepsPerCycle;

	public PllSetup(int inputPeriod, int outputPeriod, int phaseShiftStep,
			int phaseStepsPerCycle) {
		super();
		this.inputPeriod = inputPeriod;
		this.outputPeriod = outputPeriod;
		this.phaseStep = phaseShiftStep;
		this.phaseStepsPerCycle = phaseStepsPerCycle;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("PllSetup2(");
		sb.append(inputPeriod);
		sb.append(", ");
		sb.append(outputPeriod);
		sb.append(", ");
		sb.append(phaseStep);
		sb.append(", ");
		sb.append(phaseStepsPerCycle);
		sb.append(")");
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof PllSetup) {
			PllSetup o = (PllSetup) obj;
			return o.inputPeriod == this.inputPeriod
					&& o.outputPeriod == this.outputPeriod
					&& o.phaseStep == this.phaseStep
					&& o.phaseStepsPerCycle == this.phaseStepsPerCycle;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Built from toString, which prints all four fields, so setups that are equal under equals
		// also share a hash.
		return this.toString().hashCode();
	}

}
