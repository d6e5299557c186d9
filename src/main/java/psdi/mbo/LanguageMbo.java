/*
 * A record for a multi-language table row. When it is added, it stamps its owner's unique ID into
 * ownerid. populate copies changed multi-language values from a base record into the matching
 * columns of this row and reports whether anything was copied.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.util.MXException;

public class LanguageMbo extends psdi.mbo.Mbo implements psdi.mbo.LanguageMboRemote
{
	static final long serialVersionUID = -4398723102456481112L;

    public LanguageMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
    	MboRemote owner = getOwner();
    	
    	if(owner!=null)
    	{
    		// The name of the owner's unique ID attribute is read from the owner set's metadata,
    		// so this works for any owner type. With no owner, ownerid is left unset.
    		String ownerUniqueId = owner.getThisMboSet().getMboSetInfo().getUniqueIDName(); 
    		setValue("ownerid",owner.getString(ownerUniqueId),NOACCESSCHECK);    		
    	}
    }

    public boolean populate(Mbo mbo, String baseTableName, String langTableName) throws MXException, RemoteException
    {
    	MboSetInfo mboSetInfo = mbo.getThisMboSet().getMboSetInfo();
    	boolean hasChange = false;
    	
        Iterator attrs = mboSetInfo.getAttributes();
        while(attrs.hasNext())        
        {
            MboValueInfo mboValueInfo = (MboValueInfo)attrs.next();
            // Only attributes that are marked multi-language in use and persistent qualify. Of
            // those, only modified attributes that belong to the base table are copied, written
            // into column index 1 returned by getTableAndColumn.
            if(mboValueInfo.isMLInUse() && mboValueInfo.isPersistent())
            {
            	String [] tableAndColumn = mboSetInfo.getTableAndColumn(mboValueInfo.getName());
            	
            	// only copy attributes of the base table that have been modified
            	if(tableAndColumn[0].equalsIgnoreCase(baseTableName) && mbo.isModified(mboValueInfo.getName()))
            	{
            		hasChange = true;
            		setValue(tableAndColumn[1], mbo.getString(mboValueInfo.getName()), 11L);
            	}             	
            }
            
        } /* while attrs */
        // True once at least one value was copied. For example, a single modified description on
        // the base table gives true; no modified attributes gives false.
        return hasChange;
    }
}
