/*
 * A set whose records are always created as LanguageMbo instances. setTableName stores the given
 * name as the language table name. baseTableName is not assigned here.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class LanguageMboSet extends MboSet implements LanguageMboSetRemote {
	static final long serialVersionUID = -3105081351326456259L;

	String baseTableName;
	String languageTableName;
	
	public LanguageMboSet(psdi.mbo.MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(psdi.mbo.MboSet ms) throws MXException, RemoteException {
		return new LanguageMbo(ms);
    }

	@Override
	public void setTableName(String tbName) throws RemoteException {
		this.languageTableName = tbName;
	}
}
