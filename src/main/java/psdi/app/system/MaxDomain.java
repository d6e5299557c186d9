/*
 * Business object for a domain definition that decides which of its type, length and scale fields
 * can be edited, and carries delete, undelete and validation down to its child value sets. init
 * locks fields based on the domain type, and add prepares new records. delete runs canDelete and
 * an optional user prompt, then deletes the record and each related value set by relation name.
 * save runs appValidateAtTheEnd, which requires detail rows for each type and checks child values
 * against length and scale through checkLength. After commit, the data dictionary and presentation
 * caches are reloaded for this domain id.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

public class MaxDomain extends Mbo implements MaxDomainRemote
{
	
static final long serialVersionUID = 6582257473093411128L;

public MaxDomain(final MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * New records lock maxtype, length and scale and return early, so the later rules apply only
     * to records that already exist; a RemoteException from field access is rewrapped as an
     * application error.
     */
    public void init() throws MXException {
        try {
            if (this.toBeAdded()) {
                this.setFieldFlag(new String[] {
                    "maxtype", "length", "scale"}, READONLY, true);
                return;
            }
            this.setFieldFlag(new String[] {
                "maxtype"
            }, READONLY, true);
            // Integer-like types (INTEGER, AMOUNT, SMALLINT) get both scale and length locked.
            final String maxType = this.getString("maxtype");
            if (maxType.equalsIgnoreCase("INTEGER") || maxType.equalsIgnoreCase("AMOUNT") || maxType.equalsIgnoreCase("SMALLINT")) {
                this.setFieldFlag(new String[] {
                    "scale"
                }, READONLY, true);
                this.setFieldFlag(new String[] {
                    "length"
                }, READONLY, true);
            }
            this.setFieldFlag("domaintype", READONLY, true);
            // The stored domaintype is an external value, so it is translated through the domtype
            // list before it is compared to internal codes such as MAXTABLE.
            final String domType = this.getTranslator().toInternalString("domtype", this.getString("domaintype"));
            // Table and crossover domains, and any domain flagged internal=1, get all three size
            // fields locked; ALN and SYNONYM domains keep length editable but lock scale.
            if (domType.equals("MAXTABLE") || domType.equals("CROSSOVER") || this.getInt("internal") == 1) {
                this.setFieldFlag(new String[] {
                    "maxtype", "length", "scale"
                }, READONLY, true);
            }
            else if (domType.equals("ALN") || domType.equals("SYNONYM")) {
                this.setFieldFlag(new String[] {
                    "scale"
                }, READONLY, true);
            }
        }
        catch (RemoteException re) {
            throw new MXApplicationException("system", "remoteexception");
        }
    }

    /**
     * Runs after the framework's own add, so internal is forced to 0 on every new domain, which
     * keeps the internal-domain check in canDelete from blocking it.
     */
    public void add() throws MXException, RemoteException {
        super.add();
        this.setFieldFlag("maxtype", READONLY, true);
        this.setValue("internal", 0, 11L);
    }

    /**
     * The framework validates fields in this order, so domaintype is processed before domainid.
     */
    public String[] getValidateOrder() {
        return new String[] {
            "domaintype", "domainid"
        };
    }

    /**
     * Refuses deletion in three cases, checked in this order: internal domains, synonym domains,
     * and domains still referenced by any maxattribute row with the same domainid.
     */
    public void canDelete() throws MXException, RemoteException {
        if (this.getInt("internal") == 1) {
            throw new MXApplicationException("system", "CannotDeleteInternalDomain");
        }
        if (this.getTranslator().toInternalString("domtype", this.getString("domaintype")).equalsIgnoreCase("SYNONYM")) {
            throw new MXApplicationException("system", "noAddDeleteSynonymDomain");
        }
        final MboSetRemote customAttributes = this.getMboSet("$$maxattributedomainrelated", "maxattribute", "domainid=:domainid");
        if (!customAttributes.isEmpty()) {
            throw new MXApplicationException("system", "cannotDeleteDomainRefExists");
        }
    }

    public void delete(long accessModifier) throws MXException, RemoteException {
        this.canDelete();
        // The confirmation prompt is raised only for a record that is already saved, in an
        // interactive session; new or non-interactive records go straight to deletion.
        boolean goAhead = true;
        if (!this.toBeAdded() && this.getUserInfo().isInteractive()) {
            final int userInput = MXApplicationYesNoCancelException.getUserInput("allowdeletedomain", MXServer.getMXServer(), this.getUserInfo());
            // A reply of -1 throws the yes/no/cancel exception so the prompt reaches the user; 4
            // cancels by clearing goAhead; any other reply goes ahead.
            switch (userInput) {
                case -1: {
                    throw new MXApplicationYesNoCancelException("allowdeletedomain", "system", "deleteDomainWarning");
                }
                case 4: {
                    goAhead = false;
                    break;
                }
            }
        }
        // The domain is marked deleted first, then every child set reached by relation name is
        // deleted as well, so no values remain for a removed domain; the first five sets use the
        // caller's access modifier and the last three use the default deleteAll.
        if (goAhead) {
            super.delete(accessModifier);
            this.getMboSet("ALNDOMAINVALUE").deleteAll(accessModifier);
            this.getMboSet("NUMDOMAINVALUE").deleteAll(accessModifier);
            this.getMboSet("RANGEDOMSEGMENT").deleteAll(accessModifier);
            this.getMboSet("MAXTABLEDOMAIN").deleteAll(accessModifier);
            this.getMboSet("SYNONYMDOMAIN").deleteAll(accessModifier);
            this.getMboSet("CROSSOVERDOMAIN").deleteAll();
            this.getMboSet("MAXDOMAINLINK").deleteAll();
            this.getMboSet("MAXDOMVALCOND").deleteAll();
        }
    }

    /**
     * Mirrors the cascade in delete, restoring the same eight child sets after the domain itself.
     */
    public void undelete() throws MXException, RemoteException {
        super.undelete();
        this.getMboSet("ALNDOMAINVALUE").undeleteAll();
        this.getMboSet("NUMDOMAINVALUE").undeleteAll();
        this.getMboSet("RANGEDOMSEGMENT").undeleteAll();
        this.getMboSet("MAXTABLEDOMAIN").undeleteAll();
        this.getMboSet("SYNONYMDOMAIN").undeleteAll();
        this.getMboSet("CROSSOVERDOMAIN").undeleteAll();
        this.getMboSet("MAXDOMAINLINK").undeleteAll();
        this.getMboSet("MAXDOMVALCOND").undeleteAll();
    }

    /**
     * Walks MAXDOMVALCOND by index until getMbo returns null, and deletes (without access check)
     * or restores each row whose valueid equals valueID exactly; if no row matches, nothing
     * changes.
     */
    void checkMaxDomValCond(final String valueID, final boolean delete) throws MXException, RemoteException {
        final MboSetRemote set = this.getMboSet("MAXDOMVALCOND");
        int xx = 0;
        MboRemote testMbo = null;
        while ((testMbo = set.getMbo(xx)) != null) {
            if (testMbo.getString("valueid").equals(valueID)) {
                if (delete) {
                    testMbo.delete(NOACCESSCHECK);
                }
                else {
                    testMbo.undelete();
                }
            }
            ++xx;
        }
    }

    /**
     * Requires the detail each domain type needs: table and crossover domains need at least one
     * table row, and NUMRANGE needs at least one segment; ALN needs length and NUMERIC needs
     * scale, each reported as a null-field error naming the field title and this object. Types
     * other than the six listed pass unchecked.
     */
    public void appValidateAtTheEnd() throws MXException, RemoteException {
        final String domType = this.getInternalDomainType();
        if (domType.equals("MAXTABLE")) {
            if (this.getMboSet("MAXTABLEDOMAIN").isEmpty()) {
                throw new MXApplicationException("system", "NoDomainDetail");
            }
        }
        else if (domType.equals("CROSSOVER")) {
            if (this.getMboSet("MAXTABLEDOMAINFORCROSSOVER").isEmpty()) {
                throw new MXApplicationException("system", "NoDomainDetail");
            }
        }
        else if (domType.equals("NUMRANGE")) {
            if (this.getMboSet("RANGEDOMSEGMENT").isEmpty()) {
                throw new MXApplicationException("system", "NoDomainDetail");
            }
            this.checkLength(domType, this.getMboSet("RANGEDOMSEGMENT"), new String[] {
                "rangemaximum"
            });
        }
        else if (domType.equals("ALN")) {
            if (this.isNull("length")) {
                throw new MXSystemException("system", "null", new Object[] {
                    this.getMboValue("length").getMboValueInfo().getTitle(), this.getName()
                });
            }
            this.checkLength(domType, this.getMboSet("ALNDOMAINVALUE"), new String[] {
                "value"
            });
        }
        else if (domType.equals("NUMERIC")) {
            if (this.isNull("SCALE")) {
                throw new MXSystemException("system", "null", new Object[] {
                    this.getMboValue("SCALE").getMboValueInfo().getTitle(), this.getName()
                });
            }
            this.checkLength(domType, this.getMboSet("NUMDOMAINVALUE"), new String[] {
                "value"
            });
        }
        else if (domType.equals("SYNONYM")) {
            this.checkLength(domType, this.getMboSet("SYNONYMDOMAIN"), new String[] {
                "maxvalue", "value"
            });
        }
    }

    @Override
	protected void save() throws MXException, RemoteException
    {   
    	// The cross-field checks run only when the record is marked for validation, and before
    	// super.save, so a failure stops the save.
    	if (this.toBeValidated())
    	{
    		this.appValidateAtTheEnd();
    	}
    	super.save();
    }
    
    /**
     * Only ALN, NUMERIC, SYNONYM and NUMRANGE are checked; other types return at once. A MaxType
     * built from the domain's maxtype, length and scale, in the user's locale and time zone, is
     * fed each listed field of every child. For a SYNONYM domain both maxvalue and value are
     * checked on each row, and the first value that fails is reported as lengthScaleError wrapping
     * the cause.
     */
    void checkLength(final String internalDomType, final MboSetRemote children, final String[] fieldNames) throws MXException, RemoteException {
        if (internalDomType.equals("ALN") || internalDomType.equals("NUMERIC") || internalDomType.equals("SYNONYM") || internalDomType.equals("NUMRANGE")) {
            final int dataType = MXFormat.getMaxTypeAsInt(this.getString("maxtype"));
            final MaxType maxtype = MaxType.createMaxType(this.getUserInfo().getLocale(), this.getUserInfo().getTimeZone(), dataType);
            maxtype.setMaxLength(this.getInt("length"));
            maxtype.setScale(this.getInt("scale"));
            MboRemote child = null;
            for (int i = 0; (child = children.getMbo(i)) != null; ++i) {
                // Rows pending deletion are skipped, so values about to be removed cannot block
                // the save.
                if (child.toBeDeleted()) continue;
                for (int j = 0; j < fieldNames.length; ++j) {
                    try {
                        final String toBeSet = child.getString(fieldNames[j]);
                        maxtype.setAftercheckLengthAndScale(toBeSet);
                    }
                    catch (MXException e) {
                        throw new MXApplicationException("system", "lengthScaleError", e);
                    }
                }
            }
        }
    }

    /**
     * After the commit, a saved domain reloads two caches: the data dictionary entry keyed
     * DOMAIN:<domainid> (for example DOMAIN:MYDOM) and the presentation cache keyed by domainid
     * plus the current time in milliseconds (for example MYDOM:<millis>). Any exception from
     * either reload is swallowed, so the committed change stands even if a cache is left stale.
     */
    protected void commit() {
        super.commit();
        try {
            if (!this.toBeSaved()) {
                return;
            }
            if (this.toBeSaved()) {
                MXServer.getMXServer().reloadMaximoCache("MAXIMODD", "DOMAIN:" + this.getString("domainid"), true);
                MXServer.getMXServer().reloadMaximoCache("PRESENTATION", this.getString("domainid") + ":" + System.currentTimeMillis(), true);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Translates the stored external domaintype to its internal code through the domtype value
     * list, using this record as context.
     */
    public String getInternalDomainType() throws MXException, RemoteException {
        return this.getTranslator().toInternalString("domtype", this.getString("domaintype"), this);
    }

    /**
     * The inverse of getInternalDomainType: returns the default external value for an internal
     * domtype code.
     */
    public String getDefaultExtDomType(final String internal) throws MXException, RemoteException {
        return this.getTranslator().toExternalDefaultValue("domtype", internal, this);
    }

    /**
     * For four relation names, each paired with its expected set type (range segments, numeric
     * values, ALN values, synonyms), clears the set's exclude-from-propagation flag; other
     * relations keep the framework default.
     */
    public void initRelationship(final String relationName, final MboSetRemote mboSet) throws MXException, RemoteException {
        if ((mboSet instanceof NumRangeDomainSetRemote && relationName.equalsIgnoreCase("RANGEDOMSEGMENT")) || (mboSet instanceof NUMValueSetRemote && relationName.equalsIgnoreCase("NUMDOMAINVALUE")) || (mboSet instanceof ALNValueSetRemote && relationName.equalsIgnoreCase("ALNDOMAINVALUE")) || (mboSet instanceof MXValueSetRemote && relationName.equalsIgnoreCase("SYNONYMDOMAIN"))) {
            mboSet.setExcludeMeFromPropagation(false);
        }
    }
}
