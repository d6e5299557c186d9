/*
 * Applies the split rows to the lines of the owning usage. Each split row not marked deleted takes
 * its quantity off the matching line. It then copies that line into a new one that holds the split
 * quantity and is numbered after the highest line number. Rows are handled in set order.
 */
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Splits of the lines of an inventory usage (AWINVUSELINESPLIT, non-persistent, owned by the
 * INVUSE): each row takes QUANTITY off line INVUSELINENUM into a new line of its own, with the
 * row's ROTASSETNUM and TOBIN when given.
 */
public class AWInvuselineSplitSet extends NonPersistentMboSet
{
	public AWInvuselineSplitSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	public void execute() throws MXException, RemoteException
	{
		MboSetRemote lines = getOwner().getMboSet("INVUSELINE");
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote split = getMbo(i);
			if (split.toBeDeleted())
				continue;
			MboRemote line = null;
			int maxLineNum = 0;
			for (int k = 0; lines.getMbo(k) != null; k++)
			{
				MboRemote l = lines.getMbo(k);
				maxLineNum = Math.max(maxLineNum, l.getInt("invuselinenum"));
				if (l.getInt("invuselinenum") == split.getInt("invuselinenum"))
					line = l;
			}
			double qty = split.getDouble("quantity");
			// A split must leave some quantity on its line. Splitting 5 off a line of 5 is
			// refused, as are zero, a negative amount or an unknown line number. The exception
			// stops the loop with earlier rows already applied.
			if (line == null || qty <= 0 || qty >= line.getDouble("quantity"))
			{
				String[] params = { split.getString("invuselinenum") };
				throw new MXApplicationException("inventory", "invalidsplitqty", params);
			}
			// The line is reduced before it is copied, so the copy is then given qty explicitly. A
			// line of 10 split by 3 keeps 7, and the new line holds 3.
			line.setValue("quantity", line.getDouble("quantity") - qty, MboConstants.NOACCESSCHECK);
			MboRemote newLine = line.copy(lines);
			newLine.setValue("invuselinenum", maxLineNum + 1, MboConstants.NOACCESSCHECK);
			newLine.setValue("quantity", qty, MboConstants.NOACCESSCHECK);
			if (!split.isNull("rotassetnum"))
				newLine.setValue("rotassetnum", split.getString("rotassetnum"), MboConstants.NOACCESSCHECK);
			if (!split.isNull("tobin"))
				newLine.setValue("tobin", split.getString("tobin"), MboConstants.NOACCESSCHECK);
		}
	}
}
