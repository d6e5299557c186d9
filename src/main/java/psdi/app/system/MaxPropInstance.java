/*
 * Represents a per-instance property value. It reuses MaxPropValue's flags and storage logic,
 * shows the stored plain or encrypted value in disppropvalue on load, and on a modified save
 * copies the typed value back into the matching column.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxPropInstance extends MaxPropValue implements MaxPropInstanceRemote
{
    static final long serialVersionUID = -2317111617306925475L;
    
    public MaxPropInstance(MboSet ms) throws RemoteException { super(ms); }

    public void init() throws MXException
    {
        super.init();
        try{
            setFieldFlag("changeby", READONLY, true);
            setFieldFlag("changedate", READONLY, true);
            // isEncrypted returns the flag that MaxPropValue's init copied from the owning
            // property, so this must run after super.init.
            if (isEncrypted()) {
                setValue("disppropvalue", getString("ENCRYPTEDVALUE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
            else {
                setValue("disppropvalue", getString("PROPVALUE"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
            }
        }catch (Exception e){
            // Failures are printed rather than thrown, so the row still loads even if its display
            // value was not set.
            e.printStackTrace();
        }
    }
    
    public void appValidate() throws MXException, RemoteException 
    {
        super.appValidate();
        
        if (isModified()) {
            // super.appValidate stores a typed value only for new rows; this also stores edits
            // made to existing rows.
            handleEncryption();
        }
    }
}
