package psdi.webclient.system.controller;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the web UI framework's control registry (the control and component definitions a
 * page is built from): a control class must extend ControlInstance, a component class
 * ComponentInstance; a definition may name a method of the class that the host calls when the
 * instance is initialized or rendered.
 */
public class Registry
{
	private static class Definition
	{
		Class<?> type;
		String onInitialize;
		String onRender;
	}

	private final Map<String, Definition> definitions = new HashMap<String, Definition>();

	public void registerControl(String name, String className, String onInitialize, String onRender)
	{
		register(name, className, ControlInstance.class, onInitialize, onRender);
	}

	public void registerComponent(String name, String className, String onInitialize, String onRender)
	{
		register(name, className, ComponentInstance.class, onInitialize, onRender);
	}

	private void register(String name, String className, Class<?> base, String onInitialize, String onRender)
	{
		Definition d = new Definition();
		try
		{
			d.type = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new InstanceFailure(name, "register", e);
		}
		if (!base.isAssignableFrom(d.type))
			throw new InstanceFailure(name, "register", new IllegalArgumentException(className + " does not extend " + base.getSimpleName()));
		d.onInitialize = onInitialize;
		d.onRender = onRender;
		definitions.put(name, d);
	}

	/** A new instance of the definition, initialized. */
	public BaseInstance create(String name)
	{
		Definition d = definitions.get(name);
		if (d == null)
			throw new InstanceFailure(name, "create", new IllegalArgumentException("not registered"));
		BaseInstance instance;
		try
		{
			instance = (BaseInstance) d.type.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new InstanceFailure(name, "create", e);
		}
		instance.setName(name);
		step(instance, "initialize", d.onInitialize);
		try
		{
			instance.initialize();
		}
		catch (RuntimeException e)
		{
			throw new InstanceFailure(name, "initialize", e);
		}
		return instance;
	}

	public String render(BaseInstance instance)
	{
		step(instance, "render", definitions.get(instance.getName()).onRender);
		try
		{
			return instance.render();
		}
		catch (RuntimeException e)
		{
			throw new InstanceFailure(instance.getName(), "render", e);
		}
	}

	/** Sends the event to the instance: the public method of that name; without one it is ignored. */
	public void event(BaseInstance instance, String event)
	{
		try
		{
			instance.getClass().getMethod(event);
		}
		catch (NoSuchMethodException e)
		{
			return;
		}
		step(instance, event, event);
	}

	private void step(BaseInstance instance, String step, String methodName)
	{
		if (methodName == null)
			return;
		try
		{
			Method m = instance.getClass().getMethod(methodName);
			m.invoke(instance);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new InstanceFailure(instance.getName(), step, e.getTargetException());
		}
		catch (Exception e)
		{
			throw new InstanceFailure(instance.getName(), step, e);
		}
	}
}
