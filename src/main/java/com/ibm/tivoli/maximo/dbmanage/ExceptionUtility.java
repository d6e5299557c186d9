package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.connection.MTContext;
import com.ibm.tivoli.maximo.dbmanage.connection.MTSQLException;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import psdi.util.DoubleKey;

/**
 * This class provides some utilities that unwrap the exception hierarchy.
 */
public class ExceptionUtility
{

	/**
	 * Flatten out an exception into a list of exceptions. SQLExceptions may have a next exception
	 * that is useful to see. MTSQLExceptions may have lots of next exceptions. And finally the
	 * exception may have a cause which needs to be processed.
	 * 
	 * @param t
	 * @return
	 */
	public static List<Throwable> listExceptions(Throwable t)
	{
		LinkedList<Throwable> ret = new LinkedList<Throwable>();

		buildList(ret, t);
		return ret;
	}

	/**
	 * Recursive routine to build the list.
	 * 
	 * @param ret
	 *            the in process list.
	 * @param t
	 *            The current exception being processed.
	 */
	private static void buildList(LinkedList<Throwable> ret, Throwable t)
	{
		// The node is added before what it wraps, so the list runs outermost first and depth
		// first. The throwable must not be null.
		ret.add(t);

		Throwable cause = t.getCause();
		// A cause takes precedence. Chained next exceptions and context exceptions are examined
		// only when there is no cause.
		if (cause != null)
		{
			buildList(ret, cause);
		} else
		{
			if (t instanceof MTSQLException)
			{
				// collect all exceptions
				MTSQLException mse = (MTSQLException) t;
				for (DoubleKey<MTContext, SQLException> caught : mse.getExceptionsWithContext())
				{
					buildList(ret, caught.getSecondKey());
				}
			} else if (t instanceof SQLException)
			{
				// Each next exception is expanded in order, including its own cause.
				SQLException sqle = ((SQLException) t).getNextException();
				while (sqle != null)
				{
					if (sqle.getCause() != null || sqle instanceof MTSQLException)
					{
						buildList(ret, sqle);
					} else
					{
						ret.add(sqle);
					}
					sqle = sqle.getNextException();
				}
			}
		}
	}

}
