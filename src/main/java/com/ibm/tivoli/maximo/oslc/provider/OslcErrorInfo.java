/*
 * Holds one message key and group together with the HTTP status to return for it, set once in the
 * constructor and exposed read-only.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import javax.servlet.http.HttpServletResponse;

public class OslcErrorInfo
{

    private String errorKey    = null;
    private String errorGrp    = null;
    /**
     * The 400 default is always replaced by the constructor argument.
     */
    private int    httpErrorCode = HttpServletResponse.SC_BAD_REQUEST;

    public OslcErrorInfo (String errorKey, String errorGrp, int httpErrorCode)
    {

        this.errorKey = errorKey;
        this.errorGrp = errorGrp;
        this.httpErrorCode = httpErrorCode;
    }

    public String getErrorKey ()
    {

        return this.errorKey;
    }

    public String getErrorGrp ()
    {

        return this.errorGrp;
    }

    public int getHttpErrorCode ()
    {

        return this.httpErrorCode;
    }

}
