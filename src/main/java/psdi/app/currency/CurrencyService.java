package psdi.app.currency;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The currency service (CURRENCY): exchange rates of the EXCHANGE table, per organization, valid
 * from ENTERDATE until EXPIREDATE (open when null).
 */
public class CurrencyService extends AppService implements CurrencyServiceRemote
{
	public CurrencyService() throws RemoteException
	{
		super();
	}

	public CurrencyService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * The rate of the latest row from one currency to the other valid on the date; else the inverse
	 * of the rate the other way; 1 for the same currency or when there is no rate.
	 */
	public double getCurrencyExchangeRate(UserInfo userInfo, String from, String to, Date date, String orgid) throws MXException, RemoteException
	{
		if (from == null || to == null || from.equals(to))
			return 1.0;
		double rate = rate(from, to, date, orgid);
		if (rate != 0)
			return rate;
		rate = rate(to, from, date, orgid);
		return rate != 0 ? 1.0 / rate : 1.0;
	}

	private double rate(String from, String to, Date date, String orgid) throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement("select exchangerate from exchange where currencycode = ? and currencycodeto = ? and orgid = ?"
					+ " and enterdate <= ? and (expiredate is null or expiredate >= ?) order by enterdate desc");
			try
			{
				Timestamp when = new Timestamp(date.getTime());
				ps.setString(1, from);
				ps.setString(2, to);
				ps.setString(3, orgid);
				ps.setTimestamp(4, when);
				ps.setTimestamp(5, when);
				ResultSet rs = ps.executeQuery();
				return rs.next() ? rs.getDouble(1) : 0;
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}
}
