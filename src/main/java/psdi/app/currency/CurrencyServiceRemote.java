package psdi.app.currency;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Remote view of the currency service (CURRENCY).
 */
public interface CurrencyServiceRemote extends AppServiceRemote
{
	/** The rate that converts an amount of currency from into currency to on the date, in the organization. */
	public double getCurrencyExchangeRate(UserInfo userInfo, String from, String to, Date date, String orgid) throws MXException, RemoteException;
}
