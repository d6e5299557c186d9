package psdi.app.ticket;

import psdi.mbo.MboRemote;

/**
 * Remote view of a ticket (a service request, incident or problem).
 */
public interface TicketRemote extends MboRemote
{
}
