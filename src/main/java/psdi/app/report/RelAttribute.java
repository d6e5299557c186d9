/*
 * Plain business object that adds no behaviour to Mbo and is exposed remotely through
 * RelAttributeRemote.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class RelAttribute extends psdi.mbo.Mbo implements psdi.app.report.RelAttributeRemote
{
    public RelAttribute(psdi.mbo.MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}
