package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A linear reference method of a linear asset (LINEARREFMETHOD): its measure and offset units and
 * offset references.
 */
public class LinearRefMethod extends Mbo
{
	public LinearRefMethod(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
