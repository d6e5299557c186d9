package webclientstub;

import java.util.LinkedHashMap;
import java.util.Map;

import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.InstanceFailure;
import psdi.webclient.system.controller.Registry;
import psdi.webclient.system.session.WebClientSession;

/**
 * Example host of the web-UI test controls (psdi.refapp): registers each control and component
 * on the web UI stand-in, puts it on a page, renders it and sends it the event "breakme", and
 * prints for each the step where it failed ("ok" when none did).
 * Usage: java -cp target/classes webclientstub.RefAppExample
 */
public class RefAppExample
{
	public static void main(String[] args)
	{
		for (Map.Entry<String, String> e : run().entrySet())
			System.out.println(e.getKey() + ": " + e.getValue());
	}

	/** Control name to the step where it failed, with the failure's message. */
	public static Map<String, String> run()
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		String[][] controls = {
			// name, class, control or component, method called at initialize, at render
			{ "plaincontrol", "psdi.webclient.system.controller.ControlInstance", "control", null, null },
			{ "misbehavingcontrol", "psdi.refapp.controls.MisbehavingControl", "control", null, null },
			{ "failininitialize", "psdi.refapp.controls.MisbehavingFailInInitializeControl", "control", "breakme", null },
			{ "failinrender", "psdi.refapp.controls.MisbehavingFailInRenderControl", "control", null, "breakme" },
			{ "controlsubclassofbaseinstance", "psdi.refapp.controls.SubclassOfBaseInstance", "control", null, null },
			{ "notasubclassofcontrolinstance", "psdi.refapp.controls.NotASubclassOfControlInstance", "control", null, null },
			{ "misbehavingcomponent", "psdi.refapp.components.MisbehavingComponent", "component", null, null },
			{ "componentsubclassofbaseinstance", "psdi.refapp.components.SubclassOfBaseInstance", "component", null, null },
			{ "notasubclassofcomponentinstance", "psdi.refapp.components.NotASubclassOfComponentInstance", "component", null, null } };
		for (String[] c : controls)
		{
			Registry registry = new Registry();
			WebClientSession session = new WebClientSession(registry);
			try
			{
				if (c[2].equals("control"))
					registry.registerControl(c[0], c[1], c[3], c[4]);
				else
					registry.registerComponent(c[0], c[1], c[3], c[4]);
				BaseInstance instance = session.addToPage(c[0]);
				session.renderPage();
				session.sendEvent(instance, "breakme");
				result.put(c[0], "ok");
			}
			catch (InstanceFailure f)
			{
				result.put(c[0], f.getStep() + " (" + f.getCause().getMessage() + ")");
			}
		}
		return result;
	}
}
