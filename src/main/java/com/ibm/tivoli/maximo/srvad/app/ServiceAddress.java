package com.ibm.tivoli.maximo.srvad.app;

import com.ibm.tivoli.maximo.map.interfaces.AutoLocatable;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * <b>ServiceAddress</b>ServiceAddress is a standalone Mbo.
 * It provides methods for retrieving basic ServiceAddress information.
 * </p>
 * 
 *
 */
public class ServiceAddress extends psdi.mbo.Mbo implements ServiceAddressRemote {

    /**
     * Set once a save has moved this address's edits to a copy. Later save calls on this object
     * then do nothing.
     */
    private boolean parentSANoUpdate = false;

    /**
     * <b>ServiceAddress</b> constructor for the ServiceAddress Mbo Object.
     * 
     * @param ms
     *        is the <b>ServiceAddressSet</b> that will hold
     *        this MBO.
     * @exception RemoteException
     *            any RMI errors generated when initializing any internal Mbo.
     */
    public ServiceAddress(psdi.mbo.MboSet ms) throws java.rmi.RemoteException {
        super(ms);
    }


    /**
     * <b>init</b> is overridden to provide ability to perform checkpoint if the ServiceAddress is mastered by Maximo.
     * The checkpoint is started if the ServiceAddress is parent or if the ServiceAddressSet
     * is in the Parent-child Hierarchy context.
     * STREETADDRESS is made read-only if address detail is required, and the whole address is made
     * read-only if it is not mastered by Maximo or its owner may not edit it.
     * 
     * 
     * @exception MXException Any metadata-based exceptions.
     * 
     */
    public void init() throws psdi.util.MXException {
        super.init();

        try {
            ServiceAddressServiceRemote serv = (ServiceAddressServiceRemote) MXServer.getMXServer().lookup("SRVAD");
            
            // An address not mastered by Maximo is always read-only.
            if (serv.isAddressMasterMaximo(this)) {
                // save may roll a parent or hierarchy address back to this checkpoint after
                // copying its edits.
                if (isParent() || ((ServiceAddressSetRemote) getThisMboSet()).isSAHierarchySet()) {
                    startCheckpoint();
                }

                if (serv.isAddressDetailRequired(this)) {
                    setFieldFlag("STREETADDRESS", MboConstants.READONLY, true);
                }

                // Only an address with an owner is locked by the editability check. A standalone
                // address stays editable.
                if (getOwner() != null && !serv.isSAInfoEditable(this)) {
                    setFlag(MboConstants.READONLY, true);
                }
            }
            else
                setFlag(MboConstants.READONLY, true);

        }
        catch (RemoteException e) {
            throw new MXApplicationException("system", "remoteexception", e);
        }
    }
    
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
    	// ADDRESSCODE is not copied, so a duplicate does not carry the original's code.
    	return "ADDRESSCODE".equals( mvi.getName());
    }

    /**
     * @return returns the duplicated new MBO remote by copying the original values.
     * @exception MXException in case of MAXIMO errors in processing the information.
     * @exception RemoteException in case of rmi error.
     */
    public psdi.mbo.MboRemote duplicate() throws MXException, java.rmi.RemoteException {
        return copy();
    }

    /**
     * <b>getParent</b> returns the first Service Address
     * of the PARENT relationship.
     * 
     * @exception MXException Any metadata-based exceptions.
     * @exception RemoteException Any RMI errors generated when getting the MboSet.
     * @return The parent Service Address, or null if there is none
     * 
     */
    public psdi.mbo.MboRemote getParent() throws MXException, java.rmi.RemoteException {
        // Return the first item in this collection.
        return getMboSet("PARENT").moveFirst();
    }

    /**
     * <b> getChildren</b> returns the CHILDREN
     * relation.
     * 
     * @exception MXException Any metadata-based exceptions.
     * @exception RemoteException Any RMI errors generated when getting the MboSet.
     * @return The child Service Addresses
     * 
     */
    public psdi.mbo.MboSetRemote getChildren() throws MXException, java.rmi.RemoteException {
        return getMboSet("CHILDREN");
    }

    /**
     * <b>appValidate</b> makes sure that latitude and longitude
     * are either both set or both empty.
     * 
     * @exception MXException Any metadata-based exceptions.
     * @exception RemoteException Any RMI errors generated when getting the MboSet.
     * 
     */
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();
        // True when both are null or both are set. A lone latitude or longitude fails.
        boolean coordinatesPaired = isNull("LATITUDEY") == isNull("LONGITUDEX");

        if (!coordinatesPaired) throw new MXApplicationException("srvad", "bothlatandlng");


    }

    /**
     * <b>save</b> if the lat long
     * are modified then the existing cached SKD travel matrix is cleared up.
     * 
     * @exception MXException in case of MAXIMO errors in processing the information.
     * @exception RemoteException in case of rmi error.
     */
    protected void save() throws MXException, RemoteException {

        // New coordinates make the stored travel times out of date. Only rows not entered by users
        // are deleted. User-entered rows are kept, and the longitude field warns about them
        // instead.
        if (getMboValue("LONGITUDEX").isModified() || getMboValue("LATITUDEY").isModified()) {

            if (!getMboSet("FROMSKDORIGINDESTMATRIXNOTUSER").isEmpty())
                getMboSet("FROMSKDORIGINDESTMATRIXNOTUSER").deleteAll(MboConstants.NOACCESSCHECK);

            if (!getMboSet("TOSKDORIGINDESTMATRIXNOTUSER").isEmpty())
                getMboSet("TOSKDORIGINDESTMATRIXNOTUSER").deleteAll(MboConstants.NOACCESSCHECK);
        }

        // A parent or hierarchy address owned by another object is not saved itself;
        // a copy is linked to the owner and this address is rolled back to its checkpoint.

        if (!parentSANoUpdate) {
            MboRemote owner = getOwner();

            // A parent address edited through an owner is not changed in place. The edits go into
            // a new child whose PARENT is this address, and the owner is switched to it.
            if (isParent() && (owner != null)) {
                // The copy is taken before the rollback, so it holds the edited values.
                ServiceAddress clone = (ServiceAddress) duplicate();
                clone.setValue("OBJECTNAME", owner.getName(), MboConstants.NOVALIDATION_OR_ACTION);
                clone.setValue("PARENT", this.getString("ADDRESSCODE"), MboConstants.NOVALIDATION_OR_ACTION);
                clone.setValueNull("DESCRIPTION", MboConstants.NOVALIDATION_OR_ACTION);
                // Link the owner to the new address.
                owner.setValue("SADDRESSCODE", clone.getString("ADDRESSCODE"), MboConstants.NOVALIDATION);

                // Returns this address to its init checkpoint, so the parent record keeps its old
                // values.
                rollbackToCheckpoint();
                parentSANoUpdate = true;
            } else {

                // An existing child in a hierarchy set is redirected the same way. New and
                // standalone addresses save normally.
                if (!isParent() && owner != null && // To make sure that there is a owner.
                        ((ServiceAddressSetRemote) getThisMboSet()).isSAHierarchySet() && // To make sure the hierarchy set is
                                                                                    // requested.
                        !this.isNew()) {

                    ServiceAddress clone = (ServiceAddress) duplicate();
                    clone.setValueNull("DESCRIPTION", MboConstants.NOVALIDATION_OR_ACTION);
                    // Link the owner to the new address.
                    owner.setValue("SADDRESSCODE", clone.getString("ADDRESSCODE"), MboConstants.NOVALIDATION);
                    rollbackToCheckpoint();
                    parentSANoUpdate = true;

                } else
                {
                    super.save();
                }
            }
        }
    }

    public void delete(long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException {

        // Only parent addresses are checked for locations and assets that reference them.
        if (isParent()) {
            // Row 0: MboSet names, row 1: their key fields, checked for dependents.
            String message[][] = { {"LOCATIONS", "ASSET"}, {"LOCATION", "ASSETNUM"}};
            // Collects entries such as "L1 [LOCATIONS],A7 [ASSET]" for the error message.
            StringBuffer res = new StringBuffer();

            // Create the SQL Format with the whereclause.
            SqlFormat sqlf = new SqlFormat("orgid=:1 and saddresscode=:2");
            sqlf.setObject(1, "SERVICEADDRESS", "ORGID", getString("ORGID"));
            sqlf.setObject(2, "SERVICEADDRESS", "ADDRESSCODE", getString("ADDRESSCODE"));
            String whereClause = sqlf.format();

            // The prefix plus the object name gives each dependent check its own named set.
            String mbosetPrefix = "$serviceaddress_deletecheck_";

            // Loop through to find if any dependents exist.
            for (int i = 0; i < message[0].length; i++) {
                String mboset_name = message[0][i];
                String key_field = message[1][i];
                StringBuilder mbosetName = new StringBuilder(mbosetPrefix);
                // The MboSet name is kept unique to avoid any other conflicts.
                MboSetRemote checkDependent = getMboSet(mbosetName.append(mboset_name).toString(),
                        mboset_name, whereClause);

                // If there are dependents under that Service Address.
                if (!checkDependent.isEmpty()) {
                    // Loop through the mboset to extract the key fields
                    MboRemote thisChild = null;

                    // getMbo returns null past the last row, which ends the loop.
                    for (int j = 0; (thisChild = checkDependent.getMbo(j)) != null; j++) {
                        res.append(thisChild.getString(key_field));
                        res.append(" [").append(thisChild.getName().toUpperCase()).append("],");
                    }
                }

                // The temporary sets are released before the delete continues.
                checkDependent.close();
                checkDependent.cleanup();
            }

            // Something is there in the list so throw the error.
            if (res.length() > 0) {
                // Drops the trailing comma.
                res.deleteCharAt(res.length()-1);
                throw new MXApplicationException("srvad", "cannotdeletesa", new Object[] {getString("ADDRESSCODE"),
                        res.toString()});
            }
        }

        // Travel matrix rows in both directions are removed, user-entered or not, before the
        // address itself is deleted.
        getMboSet("FROMSKDORIGINDESTMATRIX").deleteAll(MboConstants.NOACCESSCHECK);
        getMboSet("TOSKDORIGINDESTMATRIX").deleteAll(MboConstants.NOACCESSCHECK);

        super.delete(accessModifier);
    }

    /**
     * <b>add</b> The OBJECTNAME and ORGID is filled with the same
     * value as input for the owner.
     * 
     * @exception MXException in case of MAXIMO errors in processing the information.
     * @exception RemoteException in case of rmi error.
     */
    public void add() throws MXException, RemoteException {

        super.add();
        MboRemote owner = getOwner();

        // An owned address is tagged with the owner's object name, so isParent returns false for
        // it.
        if (owner != null) {
            setValue("OBJECTNAME", owner.getName().toUpperCase(), MboConstants.NOACCESSCHECK);
            setValue("ORGID", owner.getString("ORGID"));
        }
    }

    /**
     * <b>isParent</> method returns true 
     * if OBJECTNAME is null and was not set before it was modified.
     * @return true if its a parent SDO.
     * @exception MXException Any metadata-based exceptions.
     * @exception RemoteException Any RMI errors generated when getting the MboSet.
     * 
     */
    public Boolean isParent() throws MXException, RemoteException {

        // A null OBJECTNAME means parent only if it was also null when loaded. An address loaded
        // with a value and then cleared is not a parent.
        if (isNull("OBJECTNAME")) {
            MboValue mbv = getMboValue("OBJECTNAME");

            return (mbv.isModified() ? (mbv.getInitialValue().isNull()) : true);
        } else return false;
    }
    
    /*
     * Set the OBJECTNAME and PARENT as null
     */
    public void makeSAParent() throws MXException, RemoteException
    {
    	// After this, isParent still returns false if OBJECTNAME held a value when the address was
    	// loaded.
    	setValueNull("OBJECTNAME");
		setValueNull("PARENT");
    }

    /**
     * <b>getServiceAddress</b> returns this Service Address.
     * 
     * @throws RemoteException
     * 
     */
    public ServiceAddressRemote getServiceAddress() throws MXException, RemoteException {
        return this;
    }

    /**
     * <b>
     * saveGISData </b> stores the coordinates and the formatted address.
     * 
     * @param address Formatted address which shd be displayed on Map.
     * @param lat latitude value.
     * @param lng longitude value.
     * @throws MXException Any metadata-based exceptions.
     * @throws RemoteException Any RMI errors generated when getting the MboSet.
     * 
     */
    public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException {
        // Coordinates are stored only as a pair; if either is missing, both stay unchanged.
        // Non-numeric text makes Double.valueOf throw NumberFormatException.
        if (lat != null && lng != null) {
            setValue("LATITUDEY", Double.valueOf(lat).doubleValue());
            setValue("LONGITUDEX", Double.valueOf(lng).doubleValue());
        }

        // Set only if an address was supplied.
        if (address != null && address.length() > 0) setValue("FORMATTEDADDRESS", address);
    }

    /**
     * <b>
     * makeEditableOnSAInfoEdit</b> checks whether the Service Address info is editable for the given object
     * and clears the read-only flag if it is not.
     * 
     * @param checker the object to check the editability for.
     * @throws RemoteException
     * 
     */
    public boolean makeEditableOnSAInfoEdit(MboRemote checker) throws RemoteException, MXException {

        ServiceAddressServiceRemote sr = (ServiceAddressServiceRemote) (((AppService) this.getMboServer())
                .getMXServer()).lookup("SRVAD");
        
        boolean saeditable = sr.isSAInfoEditable(checker);
        
        if(!saeditable)
        {
            setFlag(MboConstants.READONLY, false);
        }
        return saeditable;
    }

    /**
     * if ORGID is not null, return ORGID instead of the original return value
     */
    public String getOrgSiteForMaxvar(String maxVarName) throws MXException, RemoteException {
        // Organization-level variables resolve from this address's ORGID whenever it is set.
        if (!isNull("ORGID")) return getString("ORGID");

        return super.getOrgSiteForMaxvar(maxVarName);
    }

    public Double getLatitudeY() throws MXException, RemoteException {
        // Boxed, so an unset coordinate returns null rather than 0.
        return (isNull("LATITUDEY") ? null : getDouble("LATITUDEY"));
    }

    public Double getLongitudeX() throws MXException, RemoteException {
        return (isNull("LONGITUDEX") ? null : getDouble("LONGITUDEX"));
    }

    public String getAddressString() throws MXException, RemoteException {
        
            return getString("FORMATTEDADDRESS");
    }

    public boolean hasServiceAddress() throws MXException, RemoteException {
        return true;
    }


    public boolean isGISDataReadonly() throws MXException, RemoteException {

        // For a ServiceAddress based on SERVICE_ADDRESS Mbo,
        // we always allow editing the GIS Data

        return false;
    }

    public MboRemote getAutoLocateObject(AutoLocatable parent)
            throws MXException, RemoteException {
        return null;
    };

    /**
     * True only when both coordinates are set.
     */
    public Boolean hasCoords() throws MXException, RemoteException {
        Double lat  = getLatitudeY();
        Double lng  = getLongitudeX();
        return (lat!=null && lng !=null);
    }

    public MboRemote getAutoLocateObject() throws MXException, RemoteException {
        return getAutoLocateObject(null);
    }

}
