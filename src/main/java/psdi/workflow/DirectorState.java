/*
 * Package-private set of named states in the same constant style as DirectorInput, with seven
 * instances and a private constructor. toString yields, for example, "DirectorState.Process".
 */
package psdi.workflow;

class DirectorState
{

	private String stateName;

	private DirectorState(String name)
	{
		stateName = name;
	}

	public static DirectorState Debug = new DirectorState("Debug");
	public static final DirectorState Start = new DirectorState("Start");
	public static final DirectorState Process = new DirectorState("Process");
	public static final DirectorState Assignment = new DirectorState("Assignment");
	public static final DirectorState Initiate = new DirectorState("Initiate");
	public static final DirectorState Interaction = new DirectorState("Interaction");
	public static final DirectorState Stop = new DirectorState("Stop");

	public String toString()
	{
		return "DirectorState." + stateName;
	}
}
