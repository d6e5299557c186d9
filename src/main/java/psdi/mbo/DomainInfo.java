/*
 * Holds a domain's details keyed by site and organization. getKey folds each pair into one text
 * key, and getDetail falls back from site to organization to the global entry. The remaining
 * methods decide whether an MboValue's site and org matter when choosing a detail, and whether
 * that choice can change after init.
 */
package psdi.mbo;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Vector;

import psdi.util.MXException;

public abstract class DomainInfo implements Serializable
{

    String name;
    boolean neverCache=false;
    public static Vector init(Connection con, String sqlExpr)
    {
        return null;
    }

    DomainInfo()
    {
    }
  
    /**
     * Only this constructor creates allInfo; the no-argument one leaves it null.
     */
    public DomainInfo(String name)
    {
        this.name = name;
        allInfo = new HashMap<String, Object>();
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setNeverCache(boolean neverCacheParam)
    {
    	neverCache = neverCacheParam;
    }
    
    public boolean getNeverCache()
    {
    	return neverCache;
    }
    
    public abstract MboValueListener getDomainObject(MboValue mbv);
        

    public String toString()
    {
        return "Domain Info: " + getName() + "\n";
    }

    protected HashMap<String, Object> allInfo=null;
    public Object getDetail(Object[] signature)
    {
    	String site = null;
    	String org = null;
    	if (signature!=null)
    	{
    		site = (String)signature[0];
    		org = (String)signature[1];
    	}
    	Object detail = null;
    	if (site!=null && site.equals("")==false)
    	{
    		detail = allInfo.get(DomainInfo.getKey(site,org));
    		if (detail!=null)
    			return detail;
    	}
    	if (org!=null && org.equals("")==false)
    	{	
    		detail = allInfo.get(DomainInfo.getKey(null,org));
    		if (detail!=null)
    			return detail;
    	}
    	return allInfo.get(DomainInfo.getKey(null,null));
    }
    
    public boolean contains(String site, String org)
    {
    	// Unlike getDetail, this falls back to the global entry only when both site and org are
    	// null.
    	if (site!=null)
    	{
    		if (allInfo.containsKey(DomainInfo.getKey(site,org)))
    			return true;
    	}
		if (org!=null)
		{
			if (allInfo.containsKey(DomainInfo.getKey(null,org)))
    			return true;
		}
		if (org==null && site==null)
		{
			if (allInfo.containsKey(DomainInfo.getKey(null,null)))
    			return true;
		}
		return false;
    }
    
    public final static String getKey(String site,String org)
    {
    	// A site key drops the org. Site S1 with org O1 gives S1|, org O1 alone gives |O1, and
    	// neither gives |.
    	boolean siteIsNull = (site==null || site.equals("")); 
    	boolean orgIsNull = (org==null || org.equals("")); 
		return (siteIsNull?"":site)+"|"+
    		   ((siteIsNull && (orgIsNull==false))?org:"");
    }
    
    public void setDetail(String site,String org, Object detail)
    {
    	allInfo.put(getKey(site,org),detail);
    }
    
    public boolean needToConsiderSiteOrg()
    {
    	// When the only detail is the global one under |, site and org make no difference, so
    	// getSignature returns null and the signature cannot change.
    	if (allInfo.keySet().size()==1 && allInfo.containsKey("|"))
    		return false;
    	return true;
    }
    
    public Object[] getSignature(MboValue mbv) throws MXException, RemoteException
    {
    	if (needToConsiderSiteOrg()==false)
    		return null;
    	return mbv.getMbo().getSiteOrg();
    }
    
    public boolean canSignatureChangeAfterInit(MboValue mbvOwner)
    {
    	if (needToConsiderSiteOrg()==false)
    		return false;
    	if (mbvOwner.getMbo().isZombie())
    	{
    		return true;
    	} else
    	{	
    		int type = mbvOwner.getMbo().getMboSetInfo().getSiteOrgType();
    		// A zombie record, or one whose site-org type is 11, 9 or 5, can change signature.
    		if (type==11 || type == 9 || type==5)
     			return true;
    		else
    			return false;
    	}
    }
    
    public boolean isDifferentSignature(Object[] lastSignature,Object[] newSignature)
    {
    	if (lastSignature==null && newSignature == null)
    		return false;
    	if (lastSignature!=null && newSignature!= null)
    	{	
    		// Slots are compared with != (by reference) over the length of lastSignature. Exactly
    		// one null signature counts as different.
    		for (int i=0;i<lastSignature.length;i++)
    			if (lastSignature[i]!=newSignature[i])
    				return true;
    		return false;
    	} else
    		return true;
    }
}
