/*
 * A table-domain attribute listener that hands its value-init, validate, action and list hooks to
 * an AttributeLaunchPoint built on the same MboValue. Of the five setters, only setListScript
 * keeps a script and launch point name, which getList passes on. The other hooks pass nulls.
 * superGetList and superValidate expose the inherited MAXTableDomain behaviour without going
 * through the overrides here.
 */
package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class ScriptMaxTableDomain extends MAXTableDomain implements BaseAttributeLP
{
    private AttributeLaunchPoint alp = null;

    @SuppressWarnings("unused")
    private String initValueSN = null, initValueLN = null, actionSN = null,
            actionLN = null, validateSN = null, validateLN = null, listSN = null,
            listLN = null, initARSN = null, initARLN = null;

    public ScriptMaxTableDomain(MboValue mboValue)
    {
        super(mboValue);
        // The launch point is given this object, which is why it is created only after the parent
        // constructor has run.
        alp = new AttributeLaunchPoint(mboValue, this);

        // load the domain configured for this attribute
        String domainFromDB = getMboValue().getMboValueInfo().getDomainId();
        // The domain is set only when the attribute's metadata names one; otherwise the parent's
        // setup is left unchanged.
        if (domainFromDB != null) {
            setDomainId(domainFromDB);
        }
    }

    // only the list script is kept here; the other attribute launch
    // points are run through AttributeLaunchPoint without a script name
    public void setInitValueScript(String sname, String lpname)
    {
    }

    public void setActionScript(String sname, String lpname)
    {
    }

    public void setValidateScript(String sname, String lpname)
    {
    }

    public void setListScript(String sname, String lpname)
    {
        listSN = sname;
        listLN = lpname;
    }

    public void setInitARScript(String sname, String lpname)
    {
    }
    
    public void initValue()  throws MXException, RemoteException
    {
        alp.initValue(null, null);
    }

    public int getType()
    {
        return 1;
    }

    public void validate()  throws MXException, RemoteException
    {
        alp.validate(null, null);
    }

    public void action()  throws MXException, RemoteException
    {
        alp.action(null, null);
    }

    /**
     * This calls the parent's getList directly, bypassing the override below that routes through
     * the launch point script.
     */
    public MboSetRemote superGetList() throws MXException, RemoteException
    {
        return super.getList();
    }

    public void superValidate()  throws MXException, RemoteException
    {
        super.validate();
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        // get the list through the list launch point script
        return alp.getList(listSN, listLN);
    }
}
