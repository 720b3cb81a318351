package altera.assignments;

/**
 * One instance assignment: set_instance_assignment -name <name> <value> -to <to>.
 * source tells where in the table it came from.
 */
public class InstAssign {
	public final String to;
	public final String name;
	public final String value;
	public final String source;

	public InstAssign(String to, String name, String value, String source) {
		this.to = to;
		this.name = name;
		this.value = value;
		this.source = source;
	}
}
