package psdi.server.event;

import psdi.util.MXException;

/**
 * Listener of the events published on an EventTopicTree topic. eventValidate runs before
 * eventAction; preSaveEventAction before the owner is saved and postCommitEventAction after its
 * transaction is committed.
 */
public interface EventListener
{
	public boolean eventValidate(EventMessage em) throws MXException;

	public void eventAction(EventMessage em) throws MXException;

	public void preSaveEventAction(EventMessage em) throws MXException;

	public void postCommitEventAction(EventMessage em) throws MXException;
}
