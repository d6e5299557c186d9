package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * <p>Description: Field class for LONGITUDEX on a service address.
 * Validates the longitude bounds when the active coordinate system is latitude/longitude,
 * and warns the user when user-entered Travel Time Matrix entries exist for the address,
 * since changing the coordinates may affect them.
 * </p>
 *
 */
public class FldServiceAddressLongitudeX extends MboValueAdapter
{
	
	public FldServiceAddressLongitudeX(MboValue mbv)
	{
		super(mbv);
	}
	
	/**
	 * Calls {@link #validateCoords()} and {@link #validateTravelTimeMatrix(MboRemote)} before the default validation.
	 */
	public void validate() throws MXException, RemoteException
	{
		// Bounds are checked first, so an out-of-range longitude throws before any travel time
		// warning is considered.
		validateCoords();
		validateTravelTimeMatrix(getMboValue().getMbo());
		super.validate();
	}

	/**
	 * Validate the new value against generic global coordinate system
	 * <br/>
	 * value should be within [-180,180] (inclusive) if the active system is lat long system
	 * @throws RemoteException
	 * @throws MXApplicationException 
	 * @throws MXException 
	 */
	protected void validateCoords() throws RemoteException, MXApplicationException, MXException
	{
		// A null value is not checked. Bounds apply only in a latitude/longitude system, and other
		// coordinate systems accept any number.
		if(!getMboValue().isNull() && isLatLongCoorinateSystem())
		{
			validateBounds(getMboValue().getDouble());			
		}	
	}
	
	/**
	 * @param value the longitude value to be validated
	 * @throws MXApplicationException
	 */
	protected void validateBounds(double value) throws MXApplicationException
	{
		// Both ends are allowed: -180.0 and 180.0 pass, while 180.01 throws.
		if(value<-180.0 || value>180.0)
		{
			throw new MXApplicationException("mapcontrol", "invalidlongitute");
		}			
	}
	
	/**
	 * Whether the active coordinate system is latitude/longitude.
	 */
	boolean isLatLongCoorinateSystem() throws RemoteException, MXException
	{
		ServiceAddressServiceRemote service=(ServiceAddressServiceRemote)MXServer.getMXServer().lookup("SRVAD");
		// The answer is decided per address record, so different addresses can use different
		// coordinate systems.
		return service.isCoordinatesLatLong(getMboValue().getMbo());
	}
	/**
	 * @param serviceAddress the service address whose travel time matrix entries are checked
	 * @throws MXApplicationYesNoCancelException
	 * @throws MXException for application specific errors
	 * @throws RemoteException
	 * <br/>
	 * Precondition
	 * 	<br/>Service Address is based on ServiceAddress
	 * 	<br/>There should be atleast one From or To Data available which user has entered
	 * 
	 * 	<br/>If the above conditions are fulfilled, then a warning is added for the user
	 * 
	 * 
	 */
	protected void validateTravelTimeMatrix(MboRemote serviceAddress) throws MXApplicationYesNoCancelException, RemoteException, MXException
	{
		//If not based on ServiceAddress No Need of validation
		//Further if user has not entered any from or to data no need to validate
		if(isBasedOnServiceAddress(serviceAddress))
		{
			// The warning is added when either direction has user-entered matrix entries. Those
			// entries are not changed here.
			if(hasFromUserEntriesInTravelTime(serviceAddress)||hasToUserEntriesInTravelTime(serviceAddress))
			{
				addUserWarning(serviceAddress);
			}
		}
				
	}
	
	/**
	 * @param serviceAddress
	 * @throws RemoteException <br/>
	 * This method adds a warning that the user entered travel time matrix values may be affected,
	 * unless that warning is already present
	 */
	void addUserWarning(MboRemote serviceAddress) throws RemoteException
	{
		// Warnings are kept per connection key, so only this user's connection is searched. A null
		// list means no warnings yet.
		List warnings = getMboSetWarning(serviceAddress);
		if (warnings != null) {
			for (Object e : warnings) {
				if (e instanceof MXApplicationException) {
					MXApplicationException mxe = (MXApplicationException) e;
					// Matching on group and key only means the warning is shown once, however many
					// times the longitude changes.
					if ("srvad".equals(mxe.getErrorGroup()) && "traveltimeadjust".equals(mxe.getErrorKey())) {
						//already added
						return;
					}
				}
			}
		}
		serviceAddress.getThisMboSet().addWarning(new MXApplicationException("srvad", "traveltimeadjust"));
	}
	
	protected List getMboSetWarning(MboRemote serviceAddress) throws RemoteException
	{
		return MXServer.getMXServer().getWarnings(serviceAddress.getThisMboSet().getUserInfo().getConnectionKey());
	}
	/**
	 * @param serviceAddress
	 * @return If User has made some entries for that ServiceAddress in Travel Matrix as Destination
	 * @throws MXException for application specific errors
	 * @throws RemoteException
	 */
	boolean hasToUserEntriesInTravelTime(MboRemote serviceAddress)  throws RemoteException, MXException 
	{
		// The relationship decides which matrix rows count as user-entered.
		return !(serviceAddress.getMboSet("TOSKDORIGINDESTMATRIXUSER").isEmpty());
	}
	/**
	 * @param serviceAddress
	 * @return If User has made some entries for that ServiceAddress in Travel Matrix as Origin
	 * @throws MXException for application specific errors
	 * @throws RemoteException
	 */
	boolean hasFromUserEntriesInTravelTime(MboRemote serviceAddress) throws RemoteException, MXException
	{
		return !(serviceAddress.getMboSet("FROMSKDORIGINDESTMATRIXUSER").isEmpty());
	}
	/**
	 * @param serviceAddress
	 * @return If Service Address is based on ServiceAddress
	 * @throws RemoteException
	 */
	boolean isBasedOnServiceAddress(MboRemote serviceAddress)  throws RemoteException
	{
		return serviceAddress.isBasedOn("SERVICEADDRESS");
	}
}
