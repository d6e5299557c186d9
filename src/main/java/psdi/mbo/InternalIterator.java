/*
 * Wraps another iterator so that callers can walk it but cannot remove through it or reach the
 * underlying collection. hasNext and next pass straight through to the wrapped iterator.
 */
package psdi.mbo;

import java.io.Serializable;
import java.util.Iterator;

import psdi.server.MXServer;

/**
 * InternalIterator serves to implement the iterator and prevent it
 * being cast to List or allowing removal.
 */
public class InternalIterator implements Iterator, Serializable
{
	static final long serialVersionUID = -8924983259288294150L;
    private Iterator internalIterator=null;

    public InternalIterator(Iterator iterator)
    {
        internalIterator = iterator;    
    }
    
    public boolean hasNext()
    {
        return internalIterator.hasNext();    
    }
    
    public Object next()
    {
        return internalIterator.next();    
    }
    
    public void remove() 
    {
    	// remove always ends in UnsupportedOperationException. The message comes from the server's
    	// message cache when that cache exists. If the lookup throws or yields nothing, the
    	// finally block puts in the fixed fallback text.
    	String msg_from_maxmessages = null;
    	try {
    		if (MXServer.getMXServer().getMaxMessageCache() != null) {
    			msg_from_maxmessages = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage("system", "internaliterator01").getMessage();
    		}
    	} catch (Exception e_msg) {
    		//do nothing
    	} finally {
    		if (msg_from_maxmessages == null) msg_from_maxmessages = "BMXAA6688E - Objects of this iterator cannot be removed.";
    	}
		throw new UnsupportedOperationException(msg_from_maxmessages);
    }
    
} /* InternalIterator */
