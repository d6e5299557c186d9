/*
 * Exposes the running JVM's threads as bus resources, read through the platform ThreadMXBean. A
 * root request dumps all threads and returns a collection filtered by a name prefix (oslc:shortId)
 * and a set of state names (spi:threadState); these entries carry no stack. A request naming one
 * thread id returns that single thread with its full stack text. getResourceForThreadInfo builds
 * every resource and nests a lock owner resource built by getLockOwner.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A <tt>ResourceHandler</tt> to list the threads currently running 
 * 
 * @see BaseResourceHandler
 */
public class ThreadInfoResourceHandler extends BaseResourceHandler
{
	/**
	 * Constructor
	 * 
	 * @see BaseResourceHandler
	 */
	public ThreadInfoResourceHandler(final BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();

		// A root request lists many threads; any other request addresses one thread by the id in
		// its context.
		if (resCtx.isRootRequest())
		{
			BusResourceCollection mapC = (BusResourceCollection) createThisResource(true);
			
			Map<String, String[]> where = request.getWhere();

			String name = null;
			Set<String> statesSet = null;
			
			if (where != null && where.size() > 0)
			{
				if (where.containsKey("oslc:shortId"))
				{
					// Only the first shortId value is used, and it matches as a prefix: "Default"
					// keeps a thread named "Default Executor-1".
					name = where.get("oslc:shortId")[0];
				}
				if (where.containsKey("spi:threadState"))
				{
					String[] states = where.get("spi:threadState");
					// Several state values act as alternatives, so BLOCKED and WAITING together
					// keep threads in either state. Values must equal Thread.State constant names
					// exactly, case included.
					statesSet = new HashSet<String>();
					for (String state : states)
					{
						statesSet.add(state);
					}
				}
			}

			// A thread must pass both filters when both are given; with no where clause every
			// dumped thread is listed.
			ThreadInfo[] threads = rtmb.dumpAllThreads(true, true);
			
			for (ThreadInfo threadInfo : threads)
			{
				boolean ok = true;
				if (name!=null)
				{
					if (!threadInfo.getThreadName().startsWith(name))
					{
						ok = false;
					}
				}
				
				if (ok && statesSet!=null)
				{
					if (!statesSet.contains(threadInfo.getThreadState().toString()))
					{
						ok = false;
					}
				}
				
				if (ok)
				{
					// false leaves the stack out of each collection entry.
					mapC.addResource(getResourceForThreadInfo(threadInfo, false));
				}
			}

			return mapC;
		}
		
		String id = resCtx.getThisContext();
		// The context is the numeric thread id from the resource URI; a non-numeric id throws
		// NumberFormatException. The whole stack is asked for; a thread that has ended is not found.
		ThreadInfo ti = rtmb.getThreadInfo(Long.parseLong(id), Integer.MAX_VALUE);
		if (ti == null)
			throw new MXApplicationException("oslc", "osresourcenotfound", new String[] { handlerResourceURI, id });
		return getResourceForThreadInfo(ti, true);
	}

	/**
	 * Get a <tt>BusResource</tt> for the given lock owner if there is an owner.
	 * 
	 * @param id Lock owner ID
	 * 
	 * @return BusResource
	 */
	private BusResource getLockOwner(long id)
	{
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();
		// Called without a depth, so no stack is fetched; null means the owner has ended, and the
		// resource then holds only its URI.
		ThreadInfo threadInfo = rtmb.getThreadInfo(id);
		
		BusResource br = new BusResource(handlerResourceURI+"/"+id);
		if (threadInfo != null)
		{
			br.setProperty("oslc:shortId", threadInfo.getThreadName());
		}
		return br;
	}

	/**
	 * Get a <tt>BusResource</tt> for the given <tt>ThreadInfo</tt>
	 * 
	 * @param threadInfo Thread information
	 * 
	 * @return BusResource
	 */
	protected BusResource getResourceForThreadInfo(final ThreadInfo threadInfo, boolean stack)
	{
		// The URI ends with the numeric thread id, the same form that handleRequest parses for a
		// single-thread request.
		BusResource br = new BusResource(handlerResourceURI+"/"+threadInfo.getThreadId());
		br.setProperty("dcterms:identifier", ""+threadInfo.getThreadId());
		br.setProperty("oslc:shortId", threadInfo.getThreadName());
		br.setProperty("spi:threadState", threadInfo.getThreadState().toString());

		if (threadInfo.getLockName()!=null)
		{
			br.setProperty("spi:lockName", threadInfo.getLockName());
		}

		if (threadInfo.getLockOwnerName()!=null)
		{
			// The owner name is null when no thread owns the lock, so an owner resource is only
			// nested when an owner exists.
			br.setProperty("spi:lockOwner", getLockOwner(threadInfo.getLockOwnerId()));
		}

		if (threadInfo.isSuspended())
		{
			br.setProperty("spi:suspended", true);
		}

		if (threadInfo.isInNative())
		{
			br.setProperty("spi:native", true);
		}

		if (stack)
		{
            StringBuffer sb = new StringBuffer();
			// Each frame becomes a line "\tat <frame>"; after the top frame only, a BLOCKED thread
			// gets a "blocked on" line and a WAITING or TIMED_WAITING thread a "waiting on" line
			// naming its lock.
			for (int i=0;i < threadInfo.getStackTrace().length;i++)
			{
				StackTraceElement ste = threadInfo.getStackTrace()[i];

				sb.append("	at " + ste.toString());
				sb.append('\n');

				if (i == 0 && threadInfo.getLockInfo() != null)
				{
					Thread.State ts = threadInfo.getThreadState();
					switch (ts)
					{
						case BLOCKED:
							sb.append("	-  blocked on " + threadInfo.getLockInfo());
							sb.append('\n');
							break;
						case WAITING:
							sb.append("	-  waiting on " + threadInfo.getLockInfo());
							sb.append('\n');
							break;
						case TIMED_WAITING:
							sb.append("	-  waiting on " + threadInfo.getLockInfo());
							sb.append('\n');
							break;
						// Other states add no lock line.
						default:
					}
				}
			}
			br.setProperty("spi:stackTrace", sb.toString());
		}

		return br;

	}
}
