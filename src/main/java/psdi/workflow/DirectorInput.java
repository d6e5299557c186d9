/*
 * Fixed set of named inputs built in the type-safe constant style. The constructor is private, so
 * the thirteen static instances below are the only values that can exist. Code can therefore
 * compare them by identity. toString gives the class-qualified name, for example
 * "DirectorInput.choose", which is handy in logs.
 */
package psdi.workflow;

public class DirectorInput
{

	private String inputName;

	private DirectorInput(String name)
	{
		inputName = name;
	}

	public static final DirectorInput choose = new DirectorInput("choose");
	public static final DirectorInput complete = new DirectorInput("complete");
	public static final DirectorInput help = new DirectorInput("help");
	public static final DirectorInput inbox = new DirectorInput("inbox");
	public static final DirectorInput initiate = new DirectorInput("initiate");
	public static final DirectorInput launch = new DirectorInput("launch");
	public static final DirectorInput list = new DirectorInput("list");
	public static final DirectorInput reassign = new DirectorInput("reassign");
	public static final DirectorInput stop = new DirectorInput("stop");
	public static final DirectorInput stopinstance = new DirectorInput("stopinstance");
	public static final DirectorInput workflow = new DirectorInput("workflow");
	public static final DirectorInput ok = new DirectorInput("ok");
	public static final DirectorInput cancel = new DirectorInput("cancel");

	public String toString()
	{
		return "DirectorInput." + inputName;
	}
}
