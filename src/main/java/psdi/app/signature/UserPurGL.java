package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A GL account a user may purchase against (USERPURGL). Its GL values are the grant itself, so
 * MboGLValue does not check the user's segment authorization for them.
 */
public class UserPurGL extends Mbo
{
	public UserPurGL(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
