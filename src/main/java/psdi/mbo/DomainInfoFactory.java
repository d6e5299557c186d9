package psdi.mbo;

import java.sql.Connection;
import java.util.List;

import psdi.util.MXException;

/**
 * Loads the domains of one domain type (MAXDOMAIN.DOMAINTYPE) over a connection; the data
 * dictionary finds the factory of each type by name (DomainFactoryNameProvider).
 */
public abstract class DomainInfoFactory
{
	public abstract List load(Connection con) throws MXException;
}
