/*
 * Remote Mbo interface with two setters for location values: one takes coordinates with accuracy,
 * altitude, heading and speed, the other coordinates with a wonum and siteid. Both also take the
 * attribute to change and an array of attribute names.
 */
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface LBSLocationRemote extends MboRemote
{

  public abstract void setLBSValues(String AttributeToChange, String labInfoAttributeNames[], Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading, Double speed)
    throws RemoteException, MXException;

  public abstract void setLBSValuesBasedOnWO(String AttributeToChange, String labInfoAttributeNames[], Double lat, Double lng, String wonum, String siteid)
    throws RemoteException, MXException;
}
