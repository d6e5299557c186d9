/*
 * Field listener for the tool item number on a tool transaction. validate checks the value against
 * TOOLITEM and against the item's organization record with an allowed status. getList offers only
 * items with such a status. action then derives the dependent fields: rotating-asset requirements,
 * quantity, the Outside flag, debit and credit GL accounts, and tool rate and hours. Item set and
 * organization fall back to the user's insert profile in validate and getList when they are empty.
 */
package psdi.app.tool;

import java.rmi.RemoteException;

import psdi.app.common.TransactionGLMerger;
import psdi.app.workorder.WORemote;
import psdi.app.workorder.WPTool;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldToolTransItemnum extends MAXTableDomain
{
    /**
     * Constructs the field listener for the tool item number of a tool transaction.
     * 
     * @param mbv - the field value.
     * @exception Throws MXException.
     */
    public FldToolTransItemnum(MboValue mbv) throws MXException
    {
        super(mbv);
        String thisAttr = getMboValue().getAttributeName();
        // TOOLITEM is matched on the item set and on whichever attribute this listener is bound
        // to, so the same class serves any field name.
        setRelationship("TOOLITEM", "itemsetid = :itemsetid and itemnum = :" + thisAttr);
        String[] target =
                { "itemsetid", getMboValue().getAttributeName() };
        String[] source =
                { "itemsetid", "itemnum" };
        // Choosing from the lookup copies the item set and the lookup's itemnum into this record's
        // item set and bound field, pairing the two arrays by position.
        setLookupKeyMapInOrder(target, source);
        setErrorMessage("tool", "NotValidTool");
    }

    public void action() throws MXException, RemoteException
    {
        // When the item is cleared, a transaction with calibration has its tool's asset list
        // ordered by descending due date. The rotating asset then stops being required and is
        // emptied.
        if (getMboValue().isNull())
        {
            ToolTrans thisTTrans = (ToolTrans) getMboValue().getMbo();
            if (thisTTrans.hasCalibration)
            {
                // sort asset of tool based on calibration
                MboRemote toolItem = getMboSet().getMbo(0);
                if (toolItem != null)
                {
                    MboSetRemote assetSet = toolItem.getMboSet("asset");
                    assetSet.setOrderBy("pluscduedate desc");
                }
            }
            // reset the associated rotating asset fields
            getMboValue().getMbo().setFieldFlag("rotassetnum", REQUIRED, false);
            getMboValue().getMbo().setFieldFlag("rotassetsite", REQUIRED, false);
            getMboValue().getMbo().setValueNull("rotassetnum", NOACCESSCHECK);
            return;
        }

        MboRemote thisToolTrans = (MboRemote) getMboValue().getMbo();
        MboRemote ItemMbo = thisToolTrans.getMboSet("TOOLITEM").getMbo(0);
        // A rotating tool is one physical asset, so the asset and its site become required and the
        // quantity is fixed at 1 and made read-only.
        if (ItemMbo.getBoolean("rotating"))
        {
            thisToolTrans.setFieldFlag("rotassetnum", REQUIRED, true);
            thisToolTrans.setFieldFlag("rotassetsite", REQUIRED, true);
            thisToolTrans.setValue("toolqty", 1, NOACCESSCHECK);
            thisToolTrans.setFieldFlag("toolqty", MboConstants.READONLY, true);

        }
        else
        {

            // A non-rotating tool has no asset, so any previously chosen one is cleared.
            thisToolTrans.setFieldFlag("rotassetnum", REQUIRED, false);
            thisToolTrans.setFieldFlag("rotassetsite", REQUIRED, false);
            getMboValue().getMbo().setValueNull("rotassetnum", NOACCESSCHECK);
        }

        MboRemote thisTool = getMboSet().getMbo(0);

        MboRemote itemOrgInfo = thisToolTrans.getMboSet("ITEMORGINFO").getMbo(0);

        thisToolTrans.setValue("Outside", thisTool.getBoolean("Outside"), NOACCESSCHECK);

        MboRemote owner = thisToolTrans.getOwner();
        // Without organization info for the item, the debit account comes from the owning work
        // order's GL account. This happens only when the owner is the same work order the
        // transaction names; otherwise the account is left unchanged.
        if (itemOrgInfo == null)
        {
            if (owner != null)
            {
                if (owner instanceof WORemote)
                {
                    if (thisToolTrans.getString("wonum").equals(owner.getString("wonum")))
                    {
                        thisToolTrans.setValue("gldebitacct", owner.getString("glaccount"), NOACCESSCHECK);
                    }
                }
            }
        }
        else
        {
            // With organization info, TransactionGLMerger merges the debit account from the item,
            // its organization and the work order. The owner record itself is passed when it is
            // the same work order, and only the work order number otherwise.
            TransactionGLMerger tglm = new TransactionGLMerger((psdi.mbo.Mbo) thisToolTrans);
            tglm.setItem(thisToolTrans.getString("itemnum"));
            tglm.setOrgID(itemOrgInfo.getString("orgid"));
            if (owner != null && owner instanceof WORemote
                    && thisToolTrans.getString("wonum").equals(owner.getString("wonum")))
            {
                tglm.setWO((WORemote) owner);
            }
            else
            {
                tglm.setWonum(thisToolTrans.getString("wonum"));
            }
            thisToolTrans.setValue("gldebitacct", tglm.getMergedDebitGLAccount(), NOACCESSCHECK);
        }

        // The credit account is the item's control account only for a non-rotating tool that has
        // organization info. In every other case it is null.
        if (!(thisTool.getBoolean("rotating")))

        {
            if (itemOrgInfo == null)
            {
                thisToolTrans.setValueNull("glcreditacct", NOACCESSCHECK);
            }
            else
            {
                thisToolTrans.setValue("glcreditacct", itemOrgInfo.getString("controlacc"), NOACCESSCHECK);
            }
        }
        else
        // if rotating then set to null
        {
            thisToolTrans.setValueNull("glcreditacct", NOACCESSCHECK);
        }

        if (itemOrgInfo == null)
        {
            thisToolTrans.setValueNull("ToolRate", NOACCESSCHECK);
        }
        else
        {
            thisToolTrans.setValue("ToolRate", itemOrgInfo.getDouble("ToolRate"), NOACCESSCHECK);
        }
        // planned tool hours and rate override the defaults
        WPTool wptool = (WPTool) thisToolTrans.getMboSet("$WPTOOL" + thisToolTrans.getString("itemnum"), "WPTOOL", "wonum=:refwo and itemnum=:itemnum and itemsetid=:itemsetid and siteid=:siteid").getMbo(0);
        if (wptool != null)
        {
            thisToolTrans.setValue("ToolHrs", wptool.getDouble("hours"), NOACCESSCHECK);
            thisToolTrans.setValue("ToolRate", wptool.getDouble("rate"), NOACCESSCHECK);
        }
    }

    /**
     * returns toollist list...
     * 
     * @return MboSetRemote
     */
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboRemote toolTrans = getMboValue().getMbo();
        String[] statusList =
                { "ACTIVE", "PLANNING", "PENDOBS" };
        // The internal statuses ACTIVE, PLANNING and PENDOBS are turned into the matching external
        // values used in the SQL IN list.
        String validStatus = getTranslator().toExternalList("ITEMSTATUS", statusList);
        psdi.mbo.SqlFormat sqf = null;
        sqf = new psdi.mbo.SqlFormat(toolTrans.getUserInfo(), " itemnum in ( select itemnum from itemorginfo where orgid=:1 and itemsetid =:2" + " and status in ( " + validStatus + "))");
        String orgId = toolTrans.getString("orgid");
		// An empty organization or item set on the transaction falls back to the user's insert
		// defaults so the list is still scoped.
		if (orgId.equals("")) {
			orgId = ((Mbo) toolTrans).getProfile().getInsertOrg();
        }
        sqf.setObject(1, "ORGANIZATION", "orgid", orgId);

        String itemSetId = toolTrans.getString("itemsetid");
		if (toolTrans.isNull("itemsetid")) {
			itemSetId = ((Mbo) toolTrans).getProfile().getInsertItemSet();
        }

        sqf.setObject(2, "TOOLITEM", "itemsetid", itemSetId);

        setListCriteria(sqf.format());
        return super.getList();
    }

    public void validate() throws MXException, RemoteException
    {
        if (getMboValue().isNull())
            return;
        MboRemote toolTrans = getMboValue().getMbo();
        String[] statusList =
                { "ACTIVE", "PLANNING", "PENDOBS" };
        String validStatus = getTranslator().toExternalList("ITEMSTATUS", statusList);
        // The item set and organization are filled from the insert profile before the lookups,
        // because both the TOOLITEM relationship and the status query below use them.
        if (toolTrans.isNull("itemsetid"))
        {
            String itemSetId = ((Mbo) toolTrans).getProfile().getInsertItemSet();
            toolTrans.setValue("itemsetid", itemSetId, 11L);

        }
        if (toolTrans.isNull("orgid"))
        {
            String orgId = ((Mbo) toolTrans).getProfile().getInsertOrg();
            toolTrans.setValue("orgid", orgId, 11L);

        }
        // the item set is known before the tool is looked up in it
        super.validate();
        // Beyond existing in TOOLITEM, the item must have an ITEMORGINFO row in this organization
        // with an allowed status. Otherwise ActionNotAllowedInvalidStatus is raised with the item
        // number, which is reshaped for bidirectional text when that support is on.
        SqlFormat sqlf = new SqlFormat(toolTrans, "itemnum=:itemnum and itemsetid=:itemsetid and orgid=:orgid and status in (" + validStatus + ")");
        MboRemote itemOrgInfo = ((psdi.mbo.Mbo) toolTrans).getMboSet("$itemstatus", "ITEMORGINFO", sqlf.format()).getMbo(0);

        if (itemOrgInfo == null)
        {
            String[] params =
                    { toolTrans.getString("itemnum"), "Item/Organization" };

            if (BidiUtils.isBidiEnabled())
            {
                params[0] = BidiUtils.buildAndPush(toolTrans.getName(), "itemnum", params[0], toolTrans.getUserInfo().getLangCode());
            }

            throw new MXApplicationException("item", "ActionNotAllowedInvalidStatus", params);
        }

    }

}
