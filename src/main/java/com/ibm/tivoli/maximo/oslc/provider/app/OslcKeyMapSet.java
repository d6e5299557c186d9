/*
 * Builds a temporary list of rows from a text field on its owner, lets the user edit or select
 * them, then writes the result back. setup() fills the rows and execute() turns them back into
 * text, so setup must run first. With an OSLCRESOURCE owner the rows are searchable attributes,
 * and the selection becomes the comma list oslcsearchattrs. With any other owner the rows are
 * target/source pairs parsed from keymap and written back to it, joined by '&'.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcKeyMapSet extends NonPersistentMboSet
{

	public OslcKeyMapSet(MboServerInterface ms) throws MXException,
			RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new OslcKeyMap(ms);
	}



	@Override
	public MboRemote setup() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// The owner's name picks between the two modes, and execute() makes the same test so that
		// both halves agree.
		if(owner.getName().equals("OSLCRESOURCE"))
		{
			Set<String> currentSearchSet = new HashSet<String>();

			if (owner.isNull("intobjectname"))
			{
				String [] params = { owner.getMboValueInfoStatic("intobjectname").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}

			String currentSearch=owner.getString("oslcsearchattrs");

			// Tokens are split on commas with no trimming, so names must match attribute names
			// exactly to be preselected.
			if (!currentSearch.equals(""))
			{
				StringTokenizer strtk = new StringTokenizer (currentSearch, ",");
				while (strtk.hasMoreTokens())
				{
					currentSearchSet.add(strtk.nextToken());
				}
			}

			// Candidate attributes come from the primary object of the owner's object structure.
			String mainObject = ObjectStructureCache.getInstance().getMosInfo(owner.getString("intobjectname")).getPrimaryMosDetailInfo().getObjectName();
			MboSetInfo setInfo=MXServer.getMXServer().getMaximoDD().getMboSetInfo(mainObject);

			//collect the attributes of the main object whose search type is 2
			Iterator itr=setInfo.getAttributes();
			ArrayList<String> attrList = new ArrayList<String>();

			while (itr.hasNext())
			{
				MboValueInfo info = (MboValueInfo) itr.next();
				// Only attributes whose search type is 2 are offered. The list is then sorted by
				// name so the rows appear in a stable order.
				if (info.getSearchTypeAsInt() == 2)
					attrList.add(info.getName());
			}

			Collections.sort(attrList);

			Iterator attritr = attrList.iterator();
			while(attritr.hasNext())
			{
				String name = (String) attritr.next();
				MboRemote operMbo = addAtEnd();
				operMbo.setValue("attributename", name, 11L);
				operMbo.setValue("title", setInfo.getMboValueInfo(name).getTitle());
				if (currentSearchSet.contains(name))
				{
					// Attributes already in oslcsearchattrs start selected. Names in that list
					// that are not among the offered attributes are dropped when execute()
					// rebuilds it.
					operMbo.select();
				}
			}
		}
		else
		{
			if (owner.isNull("linkosname"))
			{
				String [] params = { owner.getMboValueInfoStatic("linkosname").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			else if (owner.isNull("sourceobject"))
			{
				String [] params = { owner.getMboValueInfoStatic("sourceobject").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			else if (owner.isNull("targetobject"))
			{
				String [] params = { owner.getMboValueInfoStatic("targetobject").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			else if(owner.isNull("keymap"))
			{
				// With no keymap yet, one row is proposed per key of the linked structure. Each
				// row holds only a lower-cased target attribute for the user to complete.
				List<MboValueInfo> keys = ObjectStructureCache.getInstance().getMosInfo(owner.getString("linkosname")).getSortedKeyList();
				for (int i = 0; i < keys.size(); i++)
				{
					MboValueInfo info = keys.get(i);
					MboRemote operMbo = addAtEnd();
					operMbo.setValue("targetattribute", info.getAttributeName().toLowerCase(), 11L);
				}
			}


			StringTokenizer strtk = new StringTokenizer(getOwner().getString("keymap"), "&");
			while (strtk.hasMoreTokens())
			{
				String token = strtk.nextToken();
				MboRemote operMbo = addAtEnd();
				// Each token has the form target=source. A source that begins with a single quote
				// is marked as a literal value rather than an attribute name.
				String target = token.substring(0, token.indexOf("="));
				String source = token.substring(token.indexOf("=")+1);
				operMbo.setValue("targetattribute", target, 11L);
				operMbo.setValue("sourceattribute", source, 11L);
				if (source.startsWith("'"))
				{
					operMbo.setValue("isliteral", true, 11L);
				}
				else
					operMbo.setValue("isliteral", false, 11L);

			}
		}

		// Returns the first row, or null when no row was added.
		return getMbo(0);
	}

	@Override
	public void execute() throws MXException, RemoteException
	{

		String result = null;
		MboRemote owner = getOwner();
		MboRemote line = null;
		if (!owner.getName().equals("OSLCRESOURCE"))
		{
			for (int j = 0; (line=getMbo(j)) != null; j++)
			{
				// Rows marked for deletion are left out of the rebuilt keymap.
				if (!line.toBeDeleted())
				{
					String source = line.getString("sourceattribute");
					// Literal sources are wrapped in single quotes where missing and keep their
					// case, while attribute sources are lower-cased. For example, a literal row
					// SITEID/Bedford followed by a row ASSETNUM/AssetNum yields
					// "siteid='Bedford'&assetnum=assetnum".
					if (line.getBoolean("isliteral"))
					{
						if (!source.startsWith("'"))
							source = "'" + source;
						if (!source.endsWith("'"))
							source = source + "'";
					}
					else
					{
						source = source.toLowerCase();
					}
					if (result == null)
						result = line.getString("targetattribute").toLowerCase() + "=" + source;
					else
						result = result + "&" + line.getString("targetattribute").toLowerCase() + "=" + source;
				}
			}
			// When there are no rows, or every row is marked deleted, result stays null and keymap
			// is set to null.
			owner.setValue("keymap", result, 11L);

		}
		else
		{
			// The selected attribute names are joined with commas. With nothing selected, result
			// stays null and oslcsearchattrs is set to null.
			Vector<MboRemote> selectedMbos = getSelection();
			for (int i = 0; i<selectedMbos.size(); i++)
			{
				MboRemote selected = selectedMbos.get(i);
				if (result == null)
					result = selected.getString("attributename");
				else
					result = result + "," + selected.getString("attributename");
			}
			owner.setValue("oslcsearchattrs", result);
		}
	}
}
