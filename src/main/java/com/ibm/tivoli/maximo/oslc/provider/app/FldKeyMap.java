/*
 * Validates a key-map string on a record in the Maximo data dictionary. It first requires the
 * record's linkosname, sourceobject and targetobject to be set. It then splits the value into
 * '&'-separated key=value pairs, checking each key against the target object's attributes and each
 * unquoted value against the source object's attributes.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldKeyMap extends MboValueAdapter {

	public FldKeyMap(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		// A null value and a record marked for deletion skip every check, so clearing the field or
		// deleting the row never fails on the format.
		if (getMboValue().isNull()) {
			return;
		}

		MboRemote mbo = getMboValue().getMbo();

		if (mbo.toBeDeleted()) {
			return;
		}

		if (mbo.isNull("linkosname")) {
			String[] params = { mbo.getMboValueInfoStatic("linkosname").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		if (mbo.isNull("sourceobject")) {
			String[] params = { mbo.getMboValueInfoStatic("sourceobject").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		if (mbo.isNull("targetobject")) {
			String[] params = { mbo.getMboValueInfoStatic("targetobject").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}

		// Validate the Format
		StringTokenizer strtk = new StringTokenizer(getMboValue().getString(), "&");
		String key = null;
		String value = null;
		MboValueInfo mvi = null;
		// StringTokenizer drops empty tokens, so "a=b&&c=d" checks two pairs. Only the first '='
		// splits a token, so the value keeps any later '='. Example:
		// "ASSETNUM=ASSETNUM&SITEID='X'" checks ASSETNUM on both objects and SITEID on the target
		// only.
		while (strtk.hasMoreTokens()) {
			String token = strtk.nextToken();
			if (token.indexOf("=") == -1) {
				throw new MXApplicationException("oslc", "invalikeymapformat");
			}
			key = token.substring(0, token.indexOf("="));
			mvi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbo.getString("targetobject"))
					.getMboValueInfo(key);
			if (mvi == null) {
				String[] params = { key };
				throw new MXApplicationException("iface", "InvalidColumn", params);
			}

			value = token.substring((token.indexOf("=") + 1));
			// A quoted value is a literal, not a source attribute
			if (value.startsWith("'")) {
				continue;
			}
			mvi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mbo.getString("sourceobject"))
					.getMboValueInfo(value);
			if (mvi == null) {
				String[] params = { value };
				throw new MXApplicationException("iface", "InvalidColumn", params);
			}
		}

	}

}
