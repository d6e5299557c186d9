package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Prefills a creation dialog: the interaction's prefill class (BasePrefillMapper when none is
 * named) builds the resource from the record, it is posted to the dialog, and the provider's
 * Location is the URI of the prefilled dialog.
 */
public class PrefillHandler {

	public String getPrefillDialogURI(OslcEndPointData epData, String interactionName, String oslcProviderName, String creationDialogURI, MboRemote mbo) throws MXException, RemoteException {
		String prefillClass = OslcInteractionCache.getInstance().getInteraction(interactionName, oslcProviderName).getPrefillClass();
		PrefillMapper mapper;
		if (prefillClass == null || prefillClass.trim().length() == 0) {
			mapper = new BasePrefillMapper();
		} else {
			try {
				mapper = (PrefillMapper) Class.forName(prefillClass.trim()).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new MXApplicationException("oslc", "invalidprefillclass", new String[] { prefillClass }, e);
			}
		}
		byte[] data = mapper.generatePrefilledResource(interactionName, oslcProviderName, creationDialogURI, mbo);
		String location = OslcDocumentAccessor.postPrefilledResource(epData, creationDialogURI, data);
		return location == null ? creationDialogURI : location;
	}
}
