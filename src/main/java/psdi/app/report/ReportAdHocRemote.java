/*
 * Remote contract for an ad hoc report record, covering attribute selection, reordering,
 * calculation and summary lists, schedule fields and report creation. Every method declares both
 * MXException and RemoteException, so callers must handle application and transport failures.
 * Several operations come in parallel plain, Calc and Sum forms, such as the selected-object-id
 * accessors and the available-attribute updates. Methods written without the public modifier are
 * still public, as all interface methods are.
 */
package psdi.app.report;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ReportAdHocRemote extends MboRemote
{

    /**
     * The two overloads set an attribute's selected state, one given its record and one given its
     * name.
     */
    public void toggleAttribute(MboRemote mbo, boolean selected) throws MXException, RemoteException;

    public void toggleAttribute(String attribName, boolean selected) throws MXException, RemoteException;

    public void addAttrToExpr(MboRemote mbo, boolean selected) throws MXException, RemoteException;

    public void addAllAttributes() throws MXException, RemoteException;

    public void removeAllAttributes() throws MXException, RemoteException;

    public void updateAvailableAttributes() throws MXException, RemoteException;

    public void reorderColumns() throws MXException, RemoteException;

    public void reorderCalculations() throws MXException, RemoteException;

    public void reorderSummaries() throws MXException, RemoteException;

    public void disableScheduleFields(boolean flag) throws MXException, RemoteException;

    public void createReport() throws MXException, RemoteException;

    public String getReportXML() throws MXException, RemoteException;

    /**
     * Paired with getSelectedObjectID, which returns the same int type; Calc and Sum versions of
     * this pair are declared further down.
     */
    public void setSelectedObjectID(int oid) throws MXException, RemoteException;

    public int getSelectedObjectID() throws MXException, RemoteException;

    void clearFields(String objectName) throws MXException, RemoteException;

    void clearCalcTempFields() throws MXException, RemoteException;

    int getLevelCount(String objectName) throws MXException, RemoteException;

    boolean isGroupOrSortField(MboRemote attribMboRemote, String attributeName) throws MXException, RemoteException;

    void setDefaultObjectID() throws MXException, RemoteException;

    boolean hasDuplicateReportTitle() throws MXException, RemoteException;

    String getDuplicateReportName() throws MXException, RemoteException;

    int getReportNum() throws MXException, RemoteException;

    public void initializeObjectStructureInfo() throws MXException, RemoteException;

    public String createReportName() throws MXException, RemoteException;

    void setSelectedAttributes() throws MXException, RemoteException;

    MboSetRemote getAvailableAttributesSet() throws MXException, RemoteException;

    MboSetRemote getAvailableAttributesSetCalc() throws MXException, RemoteException;

    void setLabelSyncFlag() throws MXException, RemoteException;

    /**
     * The parameter table is a raw Hashtable, so the compiler checks neither its key types nor its
     * value types.
     */
    public void setTransientBROSInfo(String reportId, Hashtable paramTbl, String runasDatabaseUserID) throws MXException, RemoteException;

    public void updateAvailableAttributesCalc() throws MXException, RemoteException;

    public void updateAvailableAttributesSum() throws MXException, RemoteException;

    void addToExpressionList() throws MXException, RemoteException;

    /**
     * getObjectName, getCategory, objectDependencyCheck and the isParentSelected methods all take
     * an int position rather than a name.
     */
    String getObjectName(int i) throws MXException, RemoteException;

    void addAttrToSum(MboRemote mbo) throws MXException, RemoteException;

    void addToSummaryList() throws MXException, RemoteException;

    String getCategory(int i) throws MXException, RemoteException;

    public void copyChildrenForInit() throws MXException, RemoteException;

    public void copyChildrenForSave() throws MXException, RemoteException;

    /**
     * Returns a typed Set of Strings, unlike the raw Hashtable taken by setTransientBROSInfo.
     */
    Set<String> getValidAttributes(int mboNum) throws MXException, RemoteException;

    boolean isParentSelectedCalc(int oi) throws MXException, RemoteException;

    boolean isParentSelected(int oi) throws MXException, RemoteException;

    /**
     * The Calc and Sum selected-object-id setters and getters mirror setSelectedObjectID and
     * getSelectedObjectID with the same int type.
     */
    void setSelectedObjectIDCalc(int selectedObjectID) throws MXException, RemoteException;

    int getSelectedObjectIDCalc() throws MXException, RemoteException;

    void setSelectedObjectIDSum(int selectedObjectID) throws MXException, RemoteException;

    int getSelectedObjectIDSum() throws MXException, RemoteException;

    void objectDependencyCheck(int i) throws MXException, RemoteException;


}
