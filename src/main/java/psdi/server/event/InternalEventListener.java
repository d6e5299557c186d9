package psdi.server.event;

import psdi.util.MXException;

/**
 * Listeners that also want the framework's internal save events: just before and just after the
 * record itself is written.
 */
public interface InternalEventListener
{
	public void preSaveInternalEventAction(EventMessage em) throws MXException;

	public void postSaveInternalEventAction(EventMessage em) throws MXException;
}
