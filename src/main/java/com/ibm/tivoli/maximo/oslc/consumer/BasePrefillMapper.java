/*
 * Builds an RDF model for a resource to prefill in a creation dialog, fills its properties from
 * the given record, and returns the model serialized to bytes. The interaction cached under the
 * interaction and provider names supplies the resource type and the prefill rules. Each rule adds
 * one property to the resource. The property is either a link to another resource whose URI is
 * read from the record, or a text literal converted from a record attribute according to its data
 * type.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

public class BasePrefillMapper implements PrefillMapper
{

	@Override
	public byte[] generatePrefilledResource(String interactionName,String oslcProviderName,String creationDialogURI,MboRemote mbo)throws RemoteException, MXException
	{
		// The interaction must be cached for this provider, because its prefill list drives the
		// loop below.
		OslcInteractionInfo info = OslcInteractionCache.getInstance().getInteraction(interactionName,oslcProviderName);
		List<OslcPrefillInfo> prefillInfoList = info.getPrefillIfoList();
		Model oslcModel = ModelFactory.createDefaultModel();
		oslcModel.setNsPrefix(OslcConstants.OSLC_NS.getPrefix(), OslcConstants.OSLC_NS.getURI());
		// The dialog URI becomes the subject, typed by the resource namespace joined directly to
		// the resource name, so any separator must already end the namespace.
		Resource res = oslcModel.createResource(creationDialogURI,new ResourceImpl(info.getResourceNs()+info.getResourceName()));
		for(OslcPrefillInfo prefillInfo:prefillInfoList)
		{
			String name=prefillInfo.getResPropName();
			String nsURI=prefillInfo.getResPropNs();
			if(prefillInfo.isResourceRef())
			{
				// For a reference rule, the map expression names an attribute whose string value
				// is used as the linked resource's URI.
				Resource linkedRes = oslcModel.createResource(mbo.getString(prefillInfo.getMapExpression()));
				res.addProperty(new PropertyImpl(nsURI,name), linkedRes);
			}
			else
			{
				MboValueInfo mboValueInfo = OslcUtils.getMboMboValueInfoForAttribute(mbo.getThisMboSet(), prefillInfo.getMapExpression());
                String xmlValue = getXMLValue(mboValueInfo, mbo);
                res.addProperty(new PropertyImpl(nsURI,name), xmlValue);
			}
		}
		return OslcUtils.modelToBytes(oslcModel);
	}

	/**
	 * A null attribute yields an empty string, so the property is still added. Otherwise the
	 * getter is chosen by the attribute's type, so a long 42 gives "42" and a double 3.0 gives
	 * "3.0".
	 */
	private String getXMLValue(MboValueInfo mboValueInfo, MboRemote mbo)throws RemoteException, MXException{
        int maxType = mboValueInfo.getTypeAsInt();
        if (mbo.isNull(mboValueInfo.getAttributeName()))
        	return "";
        String value = null;
        // types read as double
        if ((maxType == MaxType.DECIMAL) || (maxType == MaxType.FLOAT) ||
                (maxType == MaxType.DURATION) || (maxType == MaxType.AMOUNT))
             {
                 double rawData = mbo.getDouble(mboValueInfo.getAttributeName());
                 value = String.valueOf(rawData);
             }
            // types read as long
            else if ((maxType == MaxType.INTEGER) || (maxType == MaxType.SMALLINT) || (maxType == MaxType.BIGINT) )
            {
                long rawData = mbo.getLong(mboValueInfo.getAttributeName());
                value = String.valueOf(rawData);
                
            // types read as date
            } else if((maxType == MaxType.DATE) || (maxType == MaxType.DATETIME)||(maxType == MaxType.TIME))
            {
                Date rawData = mbo.getDate(mboValueInfo.getAttributeName());
                value = ConversionUtil.dateToString(rawData);
            } else
            {
                value = mbo.getString(mboValueInfo.getAttributeName());
            }
        return value;
   }

}
