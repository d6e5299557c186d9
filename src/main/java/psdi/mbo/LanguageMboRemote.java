/*
 * Remote contract for populate, which copies changed multi-language values.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface LanguageMboRemote extends psdi.mbo.MboRemote
{
	boolean populate(Mbo mbo, String baseTableName, String langTableName) throws MXException, RemoteException;
}
