/*
 * Non-persistent MBO for one thread-logger context row, whose contextname and description are
 * filled by ThreadLoggerListSet.setup.
 */
package com.ibm.tivoli.maximo.log;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;

public class ThreadLoggerList extends NonPersistentMbo implements
		NonPersistentMboRemote
{

	public ThreadLoggerList(MboSet ms) throws RemoteException
	{

		super(ms);
	}
}
