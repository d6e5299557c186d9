/*
 * Per-HTTP-session state for a REST API, holding an MXSession, a name-to-value attribute map and
 * an ownership flag. When this object is unbound from the servlet session, cleanup clears the
 * attributes. It disconnects the MXSession only when this object owns it and it is still
 * connected, and it logs disconnect errors instead of throwing them. Subclasses supply the API
 * name used in log messages and may replace the logger.
 */
package com.ibm.tivoli.maximo.rest;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import psdi.iface.mic.MicUtil;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;

public  abstract  class BaseRESTSession implements HttpSessionBindingListener {

    private MXSession			mxSession = null;
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * When false the MXSession is shared, and cleanup leaves it connected.
     */
    private boolean             mxSessionOwner = true;

    protected MXLogger logger = null;


    public BaseRESTSession () {
        // getLogger can be overridden and runs inside this constructor, before any subclass fields
        // are initialized.
        logger = getLogger();
    }

    public void setMXSession(MXSession mxSession, boolean owner) {
      this.mxSession = mxSession;
      this.mxSessionOwner = owner;
    }
    public void setMXSession(MXSession mxSession) {
       // The single-argument form marks this object as owner, so cleanup will disconnect the
       // session.
       setMXSession(mxSession, true);
    }

    public MXSession getMXSession() {
      return mxSession;
    }



    @Override
    public void valueBound(HttpSessionBindingEvent event) {
    	if (logger.isDebugEnabled()) {
    		logger.debug("created " + getRESTAPIName() + " Session ...");
    	}
    }

    @Override
    public void valueUnbound(HttpSessionBindingEvent event) {
    	if (logger.isDebugEnabled()) {
    		logger.debug("unbinding the " + getRESTAPIName() + " Session ...");
    	}
        cleanup();
    }

    public Object getAttribute(String name) {
      return map.get(name);
    }
    public Object setAttribute(String name, Object value) {
      return map.put(name, value);
    }

    protected MXLogger getLogger () {
      return MicUtil.INTEGRATIONLOGGER;
    }
    
    protected abstract String getRESTAPIName();

    public void cleanup() {
    	if (logger.isDebugEnabled()) {
    		logger.debug("unbinding the " + getRESTAPIName() + " Session ...");
    	}
        map.clear();
        if (mxSession != null && mxSession.isConnected() && mxSessionOwner) {
           try {
        	   logger.info("Disconnecting the REST MXSession ...");
        	   mxSession.disconnect();
        	   logger.info("REST MXSession disconnected");
           } catch (Exception e) {
               logger.error(e.getMessage(), e);
           }
        }
    }
}
