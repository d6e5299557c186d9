/*
 * Base for REST resource requests. It looks up the BaseRESTSession stored in the servlet session
 * under a name chosen by the subclass and exposes that session's MXSession and user info, each
 * null when no session is bound. It also resolves a tenant code and carries an optional for-user
 * name.
 */
package com.ibm.tivoli.maximo.rest;

import com.ibm.tivoli.oslc.BaseHttpHeaders;
import com.ibm.tivoli.oslc.RESTRequest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import psdi.security.UserInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXSession;

public  abstract  class BaseResourceRequest extends RESTRequest {

	protected BaseRESTSession session;
    private   boolean             regUser = false;
    private   String  forUser       = null;


    public BaseResourceRequest (HttpServletRequest request) throws MXApplicationException {
        super(request);

        // getSession() creates a servlet session if none exists; when nothing is bound under the
        // name, session stays null. The abstract name lookup runs before subclass fields are
        // initialized.
        session = (BaseRESTSession)request.getSession().getAttribute(getSessionBindingName());
    }


    public BaseRESTSession getRESTSession() {
    	return session;
    }
    public MXSession getMXSession() {
        return getRESTSession() == null ? null : getRESTSession().getMXSession();
    }
    public UserInfo getUserInfo() {
        return getMXSession() == null ? null : getMXSession().getUserInfo();
    }

    /**
     * Return tenant code from the request
     */
    public String getRequestTenantCode() {
        // The _tenantcode query parameter wins, and the tenantcode header is read only when that
        // parameter is absent, taking its first value; for example, ?_tenantcode=A with header B
        // gives A.
        String tenantCode = this.getQueryParam("_tenantcode");
        if (tenantCode == null) {
            BaseHttpHeaders headers = this.getHeaderParams();
            if (headers != null) {
            	List<String> tc = headers.getHeader("tenantcode");
            	if (tc != null && tc.size() > 0) {
            		return tc.get(0);
            	}
            }
        }
        return tenantCode;
    }

    public void setForUser (String forUser) {
        this.forUser = forUser;
    }
    public String getForUser() {
        return forUser;
    }
    
    protected abstract String getSessionBindingName();
}
