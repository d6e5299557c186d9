/*
 * Handles an inbound e-mail that answers an earlier status mail. It sorts the mail by subject and
 * body markers into one of three device formats, finds the single target business object from key
 * values in the body or the subject, and checks the matching tracking record, the sender, the
 * application and the user's rights. It then changes the target's status (the medium format can
 * also set other listed attributes), updates the tracking record, may send a follow-up reply built
 * from a communication template, and saves the target set. The utility, logger and global-info
 * fields are set in processInboundMailST and read by the handlers and by sendSTReplyMail, so that
 * method, reached through applyCustomAction, must run before them. Failures raised as
 * MfMailMXApplicationMailException are caught in processInboundMailST, which marks the inbound
 * record and any tracking entry in error; other MXException and RemoteException failures are
 * mailed to the administrator and rethrown.
 */
package com.ibm.tivoli.maximo.mfmail;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import psdi.common.action.ActionCustomClass;
import psdi.common.commlog.CommLogRemote;
import psdi.common.commtmplt.CommTemplateRemote;
import psdi.common.emailstner.InboundCommRemote;
import psdi.common.emailstner.LSNRHTMLTagRemover;
import psdi.common.emailstner.LSNRParser;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.HTML;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Runs as a custom action on an inbound communication record. Each call of processInboundMailST
 * overwrites the logger and global-info fields, but the utility object is created once and then
 * reused by the same instance.
 */
public class MfMailSTUpdateHandler implements ActionCustomClass {
    
    /**
     * The two markers are placed before and after the extracted value list, with <br> separators,
     * when that list is written into msgbody for LSNRParser.
     */
    private static final String LSNR_BEGIN = "#MAXIMO_EMAIL_BEGIN";

    private static final String LSNR_END = "#MAXIMO_EMAIL_END";

    /**
     * Created lazily by processInboundMailST with the logger current at that moment, and reused
     * for later mails handled by this instance.
     */
    private MfMailUtility utility = null;
    /**
     * Set by processInboundMailST or lazily by getLogger. Several methods read this field directly
     * instead of calling getLogger, so it must be non-null before they run.
     */
    private MXLogger logger = null;  
    /**
     * Global e-mail configuration. getQueryString, sendSTReplyMail and the name-value handler read
     * it, so it must be loaded before any of them is called.
     */
    private MfMailGlobalInfo gi = null;
    
    
    /**
     * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
     */
    @Override
    public void applyCustomAction(
        MboRemote inboundComm,
        Object[] args)
        throws MXException, RemoteException {
        
        // The argument is checked before anything else. This getLogger call also assigns the
        // logger field, which the following lines pass on by field rather than through getLogger.
        MfMailUtility.checkActionArgForInbound(inboundComm, getLogger());
        // The system user is used only to read the global configuration. The person-specific user
        // info used for all object access is resolved later from PERSONID.
        UserInfo sysui = MXServer.getMXServer().getSystemUserInfo();

        //Get Global Information from E-Mail Configuration table.
        gi = MfMailGlobalInfo.getGlobalInfo(logger, sysui);        
        // Passing null mail info makes processInboundMailST classify the mail itself through
        // isStatusMail.
        processInboundMailST(inboundComm, null, gi, getLogger());
    }
    
    
    /**
     * 
     * @param inboundComm : psdi.common.emailstner.InboundCommRemote
     * @param mi : MfMailSTMailInfo (can be null)
     * @param gi : MfMailGlobalInfo
     * @param logger : MXLogger
     * @throws RemoteException
     * @throws MXException
     */
    protected void processInboundMailST(
        MboRemote inboundComm, 
        MfMailSTMailInfo mi, 
        MfMailGlobalInfo gi, 
        MXLogger logger) throws RemoteException, MXException {

        // These assignments overwrite the fields on every call, so the helper methods use the
        // logger and global info of the current mail.
        this.logger = logger;
        this.gi = gi;
        
        // The utility keeps the logger it was created with, even if a later call passes a
        // different one.
        if (utility == null) {
            utility = new MfMailUtility(logger);    
        }
        
        UserInfo ui = null;
        String personId  = inboundComm.getString("PERSONID");
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("personID = " + personId);
        }        
        
        // Every later object access runs as this person. When no user is found, the inbound record
        // is marked in error and the administrator is mailed. The method then returns normally
        // without processing the mail.
        ui = utility.getUserInfoForPerson(personId);
        if (ui == null ) {
            String[] parms = new String[1];
            parms[0] = personId;
            
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noUser", parms);
            String msg = e.getMessage();
            MfMailUtility.markErrorOnInboundMailStatus(logger, inboundComm, msg);
            utility.logMailInfo(inboundComm);
            utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");    
            
            return;
        }
        
        try {
            if (getLogger().isDebugEnabled()) {
                String mailInfo = MfMailUtility.createMailIdentificationString(inboundComm);
                String logStr = null;
                if (mailInfo != null) {            
                    logStr = ">>MfMailSTUpdateHandler Entered: " + mailInfo;
                }  
                else {
                    logStr = ">>MfMailSTUpdateHandler Entered.";
                }
                getLogger().debug(logStr);   
            }
            
            //Check if this is status update mail
            if (mi == null) {
                // With checkOnly false, isStatusMail either returns mail info or throws. An
                // unrecognised mail therefore ends in the MfMailMXApplicationMailException handler
                // below.
                mi = isStatusMail(inboundComm, gi, false);                
            }
            if (mi != null) {
                if (getLogger().isInfoEnabled()) {
                    getLogger().info("MfMailSTUpdateHandler: The mail inboundcomm " + inboundComm.getUniqueIDValue() + " is to be processed by Maximo for E-mail");
                }
                
                // Device class 2 (medium signature) and device class 1 (small signature) both
                // carry name-value pairs and differ only in the bMedium flag. Any other class is
                // the very small format, which carries its keys in the subject. When the chosen
                // handler returns, including through its early returns, the inbound record is
                // marked complete.
                if (mi.getDeviceClass() == 2) {
                    handleMAXIMOMAILMessageWithNVPair(inboundComm, ui, mi, true);                    
                }
                else if (mi.getDeviceClass() == 1) {            
                    handleMAXIMOMAILMessageWithNVPair(inboundComm, ui, mi, false);
                }
                else {
                    handleMAXIMOMAILMessageForVerySmall(inboundComm, ui, mi);
                }
                
                //Mark the inbound mail as complete
                inboundComm = utility.completeInboundMailStatus(inboundComm);
                
            }
        
        } catch (MfMailMXApplicationMailException e) {
            // Application-level failures are caught here and not rethrown, so the action ends
            // normally with the inbound record marked in error. The message is first resolved
            // through a COMMTEMPLATE set opened as the mail's user; if that lookup fails, the
            // plain message is used instead.
            String msg = null;
            try {
                MboSetRemote set = MXServer.getMXServer().getMboSet("COMMTEMPLATE", ui);
                msg = e.getMessage(set);
                set.close();
            } catch (Exception temp) {
                msg = e.getMessage();
            }
            
            // A second message naming the sender and the send date is logged so that the failing
            // mail can be located.
            String[] parm = new String[2];
            parm[0] = inboundComm.getString("SENDFROM");
            parm[1] = inboundComm.getString("SENDDATE");
            
            MfMailMXApplicationMailException h = new MfMailMXApplicationMailException("errorMailId", parm);            
            getLogger().error(h.getMessage());
            
            // The exception carries a tracking entry only when it was built with one, as most
            // checks made after the tracking entry is found are. That entry then has the error
            // recorded on it.
            MboRemote track = e.getTrackEntry();
            getLogger().error("STMailHandler: Error occured during processing", e);
            MfMailUtility.markErrorOnInboundMailStatus(logger, inboundComm, msg);
            if (track != null) {
                utility.recordErrorInTrackEntry(track);
            }
        } catch (MXException e) {
            getLogger().error("STMailHandler: Error occured during processing", e);
            utility.logMailInfo(inboundComm);
            utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
            throw e;
        } catch (RemoteException e) {
            getLogger().error("STMailHandler: Error occured during processing", e);
            utility.logMailInfo(inboundComm);
            utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
            throw e;            
        }
    }
        
    /**
     * 
     * @param inboundComm
     * @param gi : MfMailGlobalInfo
     * @param checkOnly : boolean
     * @return MfMailSTMailInfo
     * @throws RemoteException
     * @throws MXException
     */
    protected static MfMailSTMailInfo isStatusMail(
        MboRemote inboundComm, 
        MfMailGlobalInfo gi, 
        boolean checkOnly) throws RemoteException, MXException {
          
        // The method is static, so it uses its own logger rather than the field. With checkOnly
        // true, a missing body, a missing subject or an unrecognised subject returns null; with
        // checkOnly false, each of these throws.
        MXLogger logger = MXLoggerFactory.getLogger("maximo.mail.mfmail");
       
        String subject = inboundComm.getString("subject");
        String messageBody = inboundComm.getString("msgbody");
           
        // The body is tested before the subject, so a mail with neither is reported as having no
        // body.
        if ((messageBody == null) || (messageBody.trim().length() == 0)) {
            if (logger.isDebugEnabled()) {
                logger.debug("MfMailHandler: The mail received is not the mail for MXMail. Subject= " + subject);
            }
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("nobody");
            if (checkOnly) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage());
                }
                return null;
            }
            else {
                logger.error(e.getMessage());
                MfMailUtility.logMailInfo(logger, inboundComm);
                throw e;
            }
        }
           
        if (logger.isDebugEnabled()) {
            logger.debug("The subject = <" + subject + ">");
        }
           
        if (subject == null) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("nosubj");
            if (checkOnly) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage());
                }
                return null;
            }
            else {                   
                logger.error(e.getMessage());
                MfMailUtility.logMailInfo(logger, inboundComm);
                throw e;
            }

        }           
           
        String keyForMedium = gi.getStatusSignatureMedium();
        String keyForSmall = gi.getStatusSignatureSmall();            
        String mboName = null;
           
        // The medium signature is tested first, so a subject containing both signatures is treated
        // as medium.
        if (subject.indexOf(keyForMedium) >= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("MfMailHandler: Mail recognized for medium device.");
            }
            int deviceClass = 2;               
            
            int ixFirst = messageBody.indexOf(gi.getValueListBeginMarker()); 
            int ixEnd = messageBody.indexOf(gi.getValueListEndMarker());
            // Only the first begin-marker position and the first end-marker position are compared,
            // and the end marker must come after the begin marker. Unlike the other failures in
            // this method, a missing or misordered marker throws even when checkOnly is true.
            if ((ixFirst >= 0) && (ixEnd > ixFirst)) {
                return new MfMailSTMailInfo(deviceClass);
            }
            else {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noMarker");
                logger.error(e.getMessage());
                MfMailUtility.logMailInfo(logger, inboundComm);
                throw e;                    
            }
        }
        
        // This is the same marker test as in the medium case; only the device class differs.
        if (subject.indexOf(keyForSmall) >= 0) {
            if (logger.isDebugEnabled()) {
                logger.debug("MfMailHandler: Mail recognized for small device.");
            }
            int deviceClass = 1;               
            
            int ixFirst = messageBody.indexOf(gi.getValueListBeginMarker()); 
            int ixEnd = messageBody.indexOf(gi.getValueListEndMarker());
            if ((ixFirst >= 0) && (ixEnd > ixFirst)) {
                return new MfMailSTMailInfo(deviceClass);
            }
            else {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noMarker");
                logger.error(e.getMessage());
                MfMailUtility.logMailInfo(logger, inboundComm);
                throw e;                    
            }
        
		}           
        // The very small format is recognised when the global info maps the subject to an object
        // name. That name is stored in the mail info at once, whereas the name-value formats get
        // their object name later from the parser.
        mboName = gi.getMboNameFromSubject(subject, true);
        if (mboName != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("MailSTHandler: Mail recognized for very small device, Mbo=" + mboName);
            }
            int deviceClass = 3;
            return new MfMailSTMailInfo(deviceClass, mboName);                                    
        }           
        else {
            if (checkOnly) {
                if (logger.isDebugEnabled()) {
                    logger.debug("MailSTHandler: Mail not recognized,");
                }
                return null;                    
            }
            else {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("subjNoKey");
                logger.error(e.getMessage());
                MfMailUtility.logMailInfo(logger, inboundComm);
                throw e;                    
            }
        }           
    }
    
    /**
     * 
     * @param inboundComm : MboRemote : InboundComm
     * @param ui : UserInfo
     * @param mi : MfMailSTMailInfo
     * @param bMedium : boolean
     * @throws RemoteException
     * @throws MXException
     */
    protected void handleMAXIMOMAILMessageWithNVPair(
        MboRemote inboundComm, 
        UserInfo ui, 
        MfMailSTMailInfo mi,
        boolean bMedium
        ) throws RemoteException, MXException {
        
        // The original body is kept for two reasons: msgbody is overwritten with the marked parser
        // input and must be put back, and the small-device branch reads the status line from it.
        String originalMsgBody = inboundComm.getString("msgbody");
        
        //Extract essential messageBody portion
        String parserBody = utility.getBodyForParser(gi, originalMsgBody);
        // When no value list can be extracted, the method returns quietly, and
        // processInboundMailST still marks the inbound record complete.
        if (parserBody == null) {
            return;
        }
        
        //Add begin mark and end mark
        String markedBody = LSNR_BEGIN + "<br>" + parserBody + "<br>" + LSNR_END;
        // The parser reads the inbound record's msgbody, so the marked text is written into that
        // attribute without access checks. The original text is restored only after the primary
        // key columns have been read.
        LSNRParser parser = new LSNRParser(); ;
        
        //Put beginMarker in message body
        inboundComm.setValue("msgbody", markedBody, MboConstants.NOACCESSCHECK);        

        // The object name found in the value list decides which object set is searched. It is also
        // stored in the mail info for status lookups and error messages.
        String mboName = parser.getObjectName(inboundComm, 1);
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("MBO Name from parser = " + mboName);    
        }
        
        mi.setMboName(mboName);
        
        if ((mboName != null) && (mboName.length() > 0)) {
            //set MBO name
            inboundComm.setValue("OBJECTNAME", mboName);             
            // Values are keyed by attribute name. An empty result means the body is not in
            // name-value form.
            Hashtable<String, String> values = parser.getAttributeValues(inboundComm, 1);

            if ((values == null) || (values.isEmpty())) {
                //message is not NV Pair format
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noNVPair");
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                throw e;
            }                        

            //Check Primary key is provided.
            if (!(parser.isPrimaryKeyProvided(inboundComm, mboName, values))){
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noPrimaryKey");
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                throw e;
            }
            
            // For checking attribute name is valid (included in keys or COL*)
            HashSet<String> keySet = new HashSet<String>();
            
            // These key columns build the search clause. They also form the key set that later
            // stops key attributes from being changed or reported as invalid.
            String[] keyCols = parser.getPrimaryKeyCols(inboundComm);   
            
            //Recover original msg body
            inboundComm.setValue("msgbody", originalMsgBody, MboConstants.NOACCESSCHECK);                   

            // One placeholder is built per key column; for example, WONUM and SITEID give "WONUM =
            // :1 and SITEID = :2". The placeholder numbers follow the column order, and the
            // binding loop below must use the same order.
            StringBuffer query = new StringBuffer();
            boolean firstTime = true;
            for (int i = 0; i < keyCols.length; i++) {
                keySet.add(keyCols[i]);

                if (!firstTime) {
                    query.append(" and ");
                }
                firstTime = false;               
                query.append(keyCols[i]);
                query.append(" = " + ":" + (i + 1)); 
            }
            
            if (getLogger().isDebugEnabled()) {  
                getLogger().debug("MfMailSTUpdateHandler: Query string with variable " + query.toString());                
            }
            
            SqlFormat sqf = new SqlFormat(query.toString());

            for (int i = 0; i < keyCols.length; i++) {
            
                // Each key must be present and non-blank; otherwise the error names the missing
                // column. Values are bound per column through SqlFormat rather than concatenated
                // into the clause.
                String keyVal = values.get(keyCols[i]);
                            
                if ((keyVal == null) || (keyVal.trim().length() <= 0)) {

                    String[] parm = new String[1];
                    parm[0] = keyCols[i];
                        
                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("missingKeyAttr", parm);
                    getLogger().error(e.getMessage());
                    utility.logMailInfo(inboundComm);
                    throw e;
                }
                if (getLogger().isDebugEnabled()) {
                    getLogger().debug("setObject(" + (i+1) + ", " + keyCols[i] + ", " + keyVal + ")");
                }

                sqf.setObject(i+1, mboName, keyCols[i], keyVal);
            
            }
            
            String w = sqf.format();
            
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("MfMailSTUpdateHandler: Query for Taget ==>" + w);
            }
                        
            // The set is opened as the mail's user and is closed in the finally block on every
            // exit path.
            MboSetRemote targetSet = (MXServer.getMXServer()).getMboSet(mboName, ui);
            try {

            targetSet.setWhere(w);
            // When nothing matches, the error reports the object name and the formatted clause. A
            // second row means the keys did not identify a single object, and that case is also
            // mailed to the administrator.
            MboRemote targetMbo = targetSet.getMbo(0);

            if (targetMbo == null) {
                String[] parm = new String[2];
                parm[0] = mboName;
                parm[1] = w;
                
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noTargetMbo", parm);
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                throw e;
            }

            if (targetSet.getMbo(1) != null) {                
                targetSet.close();
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noUniqueTarget");
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                throw e;
            }
            
            // The LSNRIDVALUE pair carries the security string that selects the tracking entry. It
            // is then removed from the values, so the attribute check and the update loop do not
            // treat it as an attribute of the target.
            String secString = null;
            if (!values.containsKey("LSNRIDVALUE")) {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noSecString");
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                throw e;                    
            }
            else {
                secString = values.get("LSNRIDVALUE");
                if ((secString != null) && (secString.trim().length() <= 0)) {
                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noSecString");
                    getLogger().error(e.getMessage());
                    utility.logMailInfo(inboundComm);
                    throw e;
                }
                
                //Remove LSNRIDVALUE attribute to avoid problem with normal processing (N-V part).
                values.remove("LSNRIDVALUE");
                if (getLogger().isDebugEnabled()) {
                    getLogger().debug("MfMailSTUpdateHandler: LSNRIDVALUE found, value=" + secString);
                }
            }
            
            // The tracking entry must match the object name, the target's unique id and this
            // security string. A reply carrying an outdated string therefore finds no entry.
            MboRemote trackEntry = getTrackEntry(targetMbo, mboName, secString);
            
            // When no tracking entry is found, the administrator is also mailed. Past this point,
            // an entry whose MAILSTATUS is not 1, 2 or 99 stops processing, and the sender must
            // belong to the entry.
            if (trackEntry == null) {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noTrackEntryST");
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                throw e;
            }            

            //Check if tracking entry is already marked as completed
            checkTrackStatus(trackEntry, inboundComm);

            //check if inbound sendFrom is the same as the address in mboTracking       
            if (!utility.belongsTo(inboundComm, trackEntry)) {
                String[] parms = new String[1];
                parms[0] = inboundComm.getString("SENDFROM");
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("notInTo", parms, trackEntry);
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm); 
                throw e; 
            }
            
            //Process application level check 
            InboundCommRemote inb = (InboundCommRemote) inboundComm;            
            // A false result rejects the mail as not authorised for an application. The debug line
            // below reads the application name and user name back from the inbound record after
            // this call.
            boolean bApp = utility.getAppName(inb, mboName);
            if (!bApp) {
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noAuthApp", trackEntry);
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm); 
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                throw e;                
            }

            if (getLogger().isDebugEnabled()) {
                getLogger().debug("MfMailSTUpdateHandler: InboundComm AppName=" + inb.getAppName() + ", User=" + inb.getUserName());
            }

            // For the medium format, the application right is always checked, and the status right
            // only when STATUS is among the values. For the small format, only the status right is
            // checked, and the update flag stays true.
            boolean bUpdate = true;
            boolean bStatus = true;
            
            if (bMedium == true) {
                bUpdate = utility.checkAppAuth(inb, targetMbo);
                //If "STATUS" is included in NVPair part
                if (values.containsKey("STATUS")) {
                    bStatus = utility.checkStatusAuth(inb, targetMbo, ui);                            
                }
            }            
            else {
                bStatus = utility.checkStatusAuth(inb, targetMbo, ui);
            }
            
            if ((bUpdate == true) && (bStatus == true)) {
                //Authorization OK for both application type and startus
                utility.createInboundCommLog(inboundComm, targetMbo, null);
                
                // The tracking entry holds the status that was current when it was last updated.
                // If the target's status has changed since then, the reply is rejected rather than
                // applied to a different state.
                if (!(trackEntry.getString("STATUS").equals(targetMbo.getString("STATUS")))) {
                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("statusChanged", trackEntry);
                    getLogger().error(e.getMessage());
                    utility.logMailInfo(inboundComm);
                    throw e;                    
                }
                    
                // The control entry for the current status supplies the allowed attributes and the
                // default reply templates. checkAttributes returns the first value that is not a
                // key, not STATUS in the medium format, and not in that allowed list.
                MfMailSTCtrlInfo ctrlInfo = getControlEntry(mboName, trackEntry.getString("STATUS"), ui);
                String badKey =  checkAttributes(values, keySet, bMedium, ctrlInfo);
                if (badKey != null) {
                    String[] parms = new String[1];
                    parms[0] = badKey;
                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("invalidKey", parms, trackEntry);
                    getLogger().error(e.getMessage());
                    utility.logMailInfo(inboundComm);
                    throw e;                        
                }
                    
                // A STATUS value equal to the current status description, ignoring case, means no
                // status change. Otherwise its text is parsed by readFirstLine for a status
                // number, and getNextStatus updates ctrlInfo in place. Without a STATUS pair,
                // nextStatus stays null and only attributes are updated.
                String nextStatus = null;
                if (bMedium == true) {
                    if (values.containsKey("STATUS")) {
                        String currentStDesc = utility.getStatusDescription(targetMbo, targetMbo.getString("STATUS"), ui);    							
                        if (!(values.get("STATUS").equalsIgnoreCase(currentStDesc))) {
                            mi = readFirstLine(values.get("STATUS"), mi, trackEntry);                        
                            ctrlInfo = getNextStatus(mi, trackEntry, ui, ctrlInfo);
                            nextStatus = ctrlInfo.getNextStatus();
                            
                            if (nextStatus == null) {
                                //Current Status set back.
                                return;     
                            }                       
                        }                                
                    }
                }
                else {
                    
                    if (getLogger().isDebugEnabled()) {
                        getLogger().debug("**** originalMsgBody = " + originalMsgBody);
                    }                      
                    // HTML bodies are decoded and stripped of tags so that the first line starts
                    // with the status number. If tag removal fails, the decoded text is used as it
                    // is.
                    boolean isHtml = HTML.isHtml(originalMsgBody);
                    if (getLogger().isDebugEnabled()) {
                        getLogger().debug("**** isHtml = " + isHtml);
                    }
                    
                    if (isHtml) {
                        originalMsgBody = HTML.decode(originalMsgBody);
                    }
                    
                    if (getLogger().isDebugEnabled()) {
                        getLogger().debug("***** OriginalMsgBody After Decode = " + originalMsgBody);
                    }                   
                    
                    if (isHtml) {
                        //To properly recognize statusNumber, tempValue needs to be stripped of html tags
                        try {
                            LSNRHTMLTagRemover hr = new LSNRHTMLTagRemover();
                            originalMsgBody = hr.removeTag(originalMsgBody);                            
                            if (getLogger().isDebugEnabled()) {
                                getLogger().debug("***** OriginalMsgBody After Tag Removal = " + originalMsgBody);
                            }

                        }
                        catch (Exception e) {
                            e.printStackTrace();                            
                        }
                    }
                                                                          
                    // No tracking entry is passed, so an error while reading the status line does
                    // not record anything on the tracking entry.
                    mi = readFirstLine(originalMsgBody, mi, null);

                    ctrlInfo = getNextStatus(mi, trackEntry, ui, ctrlInfo);
                    nextStatus = ctrlInfo.getNextStatus();
                    
                    if (nextStatus == null) {
                        //Current Status set back.
                        return;     
                    }                                   
                }

                // The template comes from getNextStatus when its matrix row names one; otherwise
                // it is the control entry's default.
                String replyTemplateName = ctrlInfo.getReplyTemplate();
                
                // A medium reply that changes no status always expects another mail. It uses the
                // control entry's no-status-change template when one is set.
                if ((bMedium) && (nextStatus == null)) {
                    ctrlInfo.setMoreMail(true);         
                    String t = ctrlInfo.getReplyTemplateForNoStChange();                    
                    if (t != null) {
                        replyTemplateName = t;
                    }
                }
                
                // A template is required when there is no status change or when more mail is
                // expected. For example, an attribute-only medium reply has nextStatus null, so it
                // needs a template and fails without one.
                boolean bRequired = ((nextStatus == null) || (ctrlInfo.isMoreMail())) ;
 
                if ((bRequired) && ((replyTemplateName == null) || (replyTemplateName.trim().length() <= 0))) { 
                    String[] parms = new String[3];
                    parms[0] = mi.getMboName();
                    parms[1] = targetMbo.getString("STATUS");
                    parms[2] = Integer.toString(mi.getStatusNumber());

                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noReplyTemplateST", parms, trackEntry);
                    getLogger().error(e.getMessage());
                    utility.logMailInfo(inboundComm);
                    utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");            
                    throw e; 
                }
                
                // When the template is not required, a missing one only produces a warning and a
                // null result, and no reply is sent.
                MboRemote replyTemplate = getReplyTemplate(replyTemplateName, ui, trackEntry, targetMbo, true, bRequired);

                // Attributes other than keys and STATUS are set only when their text differs from
                // the current value, and validation runs once after all of them are set. Any
                // failure in setting or validation resets the target set, so none of the staged
                // changes remain.
                if (bMedium) {
                    //Do not change "STATUS" attrubute (do that later)
                    boolean bNeedValidation = false;
                    
                    Set<Map.Entry<String, String>> tempSet = values.entrySet();
                    Iterator<Map.Entry<String, String>> attrIterator =  tempSet.iterator();
                    
                    while (attrIterator.hasNext()) {
                        Map.Entry<String, String> attrEntry = attrIterator.next();
                        
                        String attrName = attrEntry.getKey();
                        String newValue = attrEntry.getValue();
                        
                        if (attrName.equals("STATUS")) {

                            continue;
                        }

                        if (keySet.contains(attrName)) {
                            // Do not change key attributes
                            continue;
                        }
                        
                        if (getLogger().isDebugEnabled()) {              
                            getLogger().debug("MfMailSTUpdateHandler: Setting attribute " + attrName + " to " + newValue);
                        }                        

                        //Only set values that differ from the current one
                        String currVal = targetMbo.getString(attrName);
                        
                        if (!(currVal.equals(newValue))) {
                            try {
                                //Set new value
                                targetMbo.setValue(attrName, newValue, 36L);
                                    bNeedValidation = true;                                    
                            } catch (MXException mxe) {
                                targetSet.reset();
            
                                String[] parm = new String[2];
                                parm[0] = attrName;
                                parm[1] = newValue;
                                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("attrSetErr", parm, mxe, trackEntry);
                                getLogger().error(e.getMessage());
                                utility.logMailInfo(inboundComm);
                                throw e;
                            }                        
                        }                            
                    }
                    
                    if (bNeedValidation) {
                        //New value-Do validation.
                        try {
                            targetMbo.validate();
                        } catch (MXException mxe) {
                            targetSet.reset();
                            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("attrValidateErr", mxe, trackEntry);
                            getLogger().error(e.getMessage());
                            utility.logMailInfo(inboundComm);
                            throw e;
                        }
                    }
                }

                // The status is always changed for the small format. For the medium format it is
                // changed only when STATUS was given and differed from the current status.
                if ((bMedium == false) || (values.containsKey("STATUS") && (nextStatus != null))) {
                    //Status-related processing    
                    Date sendDate = inboundComm.getDate("SENDDATE");
                    // The change date defaults to the send date. A reported hhmm time from the
                    // status line replaces it; without one, a send date in the future is replaced
                    // by the current time.
                    Date changeDate = sendDate;
                        
                    if (mi.getActualDateString() != null) {
                        changeDate = getChangeTime(sendDate, mi.getActualDateString(), trackEntry, ui);
                    }
                    else {
                        Date actualDate = new Date();
                        if (sendDate.after(actualDate)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("The send date " + changeDate + " is future time.  Use current instead.");
                            }
                            changeDate = actualDate; 
                        }
                    }

                    // The target is cast to a stateful object and given the memo from the status
                    // line. If the change is refused, the target set is reset and the error is
                    // reported with the tracking entry.
                    try {
                        ((StatefulMboRemote) targetMbo).changeStatus(nextStatus, changeDate , mi.getMemo());
                    }
                    catch (MXException mxe) {
                        targetSet.reset();
                        MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("changeStatusErr", mxe, trackEntry);
                        getLogger().error(e.getMessage());
                        utility.logMailInfo(inboundComm);
                        throw e;                            
                    }

                }
                    
                //Update trackEntry Info
                updateTrackEntry(ctrlInfo, trackEntry, targetMbo);

                //Regenerate secString
                secString = utility.getSecurityString(targetMbo, trackEntry, inboundComm.getString("SENDFROM"));
                // The tracking entry gets a newly generated security string, which the reply
                // carries. The next reply must present this string for getTrackEntry to match it.
                trackEntry.setValue("SECSTRING", secString, MboConstants.NOACCESSCHECK);  
                
                // The reply is built before the single save of the target set. If building or
                // sending the reply throws, that save does not happen and the finally block closes
                // the set.
                if (replyTemplate != null) {
                    //Generate Reply Mail
                    sendSTReplyMail(inboundComm, replyTemplate, targetMbo, nextStatus, trackEntry, ui, secString, ctrlInfo, mi.getDeviceClass());
                }
                
                //Target Mbo save
                targetSet.save();
            
            }                
            else {
                // If either right is missing, the mail is rejected and the administrator is
                // mailed.
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("notAuth", trackEntry);
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm); 
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                throw e;
            }
            } finally {
                targetSet.close();
            }
        }
        else {
            // An empty object name from the parser means the value list names no object.
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noMboName");    
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;
        }
    }
    
    /**
     * 
     * @param inboundComm
     * @param ui : UserInfo
     * @param miOrig : MfMailSTMailInfo
     * @throws RemoteException
     * @throws MXException
     */
    protected void handleMAXIMOMAILMessageForVerySmall(
        MboRemote inboundComm, 
        UserInfo ui, 
        MfMailSTMailInfo miOrig) throws RemoteException, MXException {
        
        //Subject holds the signature followed by the key values
        String subject = inboundComm.getString("subject");
	    
        //First line holds the status number, an optional time (hhmm) and a memo
        String msgbody = inboundComm.getString("msgbody");            

        //Construct query string for Target Mbo
        String w = getQueryString(subject, miOrig);
        
        // The where clause is built from the subject keys first, so a subject with too few key
        // values fails before the body is read. readFirstLine fills and returns the same mail info
        // object with the status number, an optional hhmm time and a memo.
        MfMailSTMailInfo mi = readFirstLine(msgbody, miOrig, null);
        
        if (mi == null) {
            return;
        }
            
        //Retrieve MBO set for updating target
        MboSetRemote targetSet = MXServer.getMXServer().getMboSet(mi.getMboName(), ui);
        // The target set is opened as the mail's user for the object name found in the subject,
        // and it is closed in the finally block on every path.
        try {
        targetSet.setWhere(w);

        // Both zero rows and more than one row reject the mail. In this format, neither case mails
        // the administrator.
        MboRemote targetMbo = targetSet.getMbo(0);

        if (targetMbo == null) {
            String[] parm = new String[2];
            parm[0] = mi.getMboName();
            parm[1] = w;

            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noTargetMbo", parm);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;
        }
                
        //Multiple target is not allowed for small (or simpler) type device
        if (targetSet.getMbo(1) != null) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noUniqueTarget");
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;                   
        }
        
        // Get the appropriate trackEntry
        MboRemote trackEntry = getTrackEntry(targetMbo, mi.getMboName(), null);
        
        // This format has no security string, so the tracking entry is matched by object name,
        // type and the target's unique id only, and the first match is used.
        if (trackEntry == null) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noTrackEntryST");
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;                    
        }           
        
        // As in the name-value path, the entry's MAILSTATUS must be 1, 2 or 99, and the sender
        // must belong to the entry.
        checkTrackStatus(trackEntry, inboundComm);

        //check if inbound sendFrom is the same as the address in mboTracking       
        if (!utility.belongsTo(inboundComm, trackEntry)) {
            String[] parms = new String[1];
            parms[0] = inboundComm.getString("SENDFROM");
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("notInTo", parms, trackEntry);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm); 
            throw e; 
        }
         
        InboundCommRemote inb = (InboundCommRemote) inboundComm;            
        boolean bApp = utility.getAppName(inb, mi.getMboName());
        if (!bApp) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("noAuthApp", trackEntry);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm); 
            throw e;                
        }
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("MfMailSTUpdateHandler: InboundComm AppName=" + inb.getAppName() + ", User=" + inb.getUserName());
        }
        
        // Only the status right is checked here, since this path changes nothing but the status. A
        // successful check creates the inbound communication log for the target.
        boolean bStatus = utility.checkStatusAuth(inb, targetMbo, ui);
        if (bStatus) {

            //Authorization OK for both application type and startus
            utility.createInboundCommLog(inboundComm, targetMbo, null);
                
        }
        else {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException ("notAuth", trackEntry);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;                
        }
        
                
        //Check Next status and related info
        MfMailSTCtrlInfo nextInfo = getNextStatus(mi, trackEntry, ui, null);
        
        // getNextStatus is called with null control info, so it builds a new one from the matrix
        // row. That object holds the next status, its reply template, and whether the next status
        // has control rows of its own.
        String nextStatus = nextInfo.getNextStatus();
        
        // The comparison uses the tracking entry's stored status, which also keyed the matrix
        // lookup just made. A mismatch means the target has moved on, and the reply is rejected.
        if (!(trackEntry.getString("STATUS").equals(targetMbo.getString("STATUS")))) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("statusChanged", trackEntry);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;                    
        }           
              
        // Determine which reply template to be used.
        if (nextInfo.isMoreMail()) {
            String replyTemplateName = nextInfo.getReplyTemplate();
            if ((replyTemplateName == null) || (replyTemplateName.trim().length() <= 0)) {
                String[] parms = new String[3];
                parms[0] = mi.getMboName();
                parms[1] = targetMbo.getString("STATUS");
                parms[2] = Integer.toString(mi.getStatusNumber());

                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noReplyTemplateST", parms, trackEntry);
                getLogger().error(e.getMessage());
                utility.logMailInfo(inboundComm);
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");            
                throw e; 
                
            }
        }
        
        // When the template name is empty, getReplyTemplate returns null without a lookup, and no
        // reply is sent.
        MboRemote replyTemplate = getReplyTemplate(nextInfo.getReplyTemplate(), ui, trackEntry, targetMbo, false, nextInfo.isMoreMail());

        //Status-related processing
        Date sendDate = inboundComm.getDate("SENDDATE");
        // The same change-date rule applies as in the name-value path.
        Date changeDate = sendDate;
        
        if (mi.getActualDateString() != null) {
            changeDate = getChangeTime(sendDate, mi.getActualDateString(), trackEntry, ui);
        }
        else {
            Date actualDate = new Date();
            if (sendDate.after(actualDate)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("The send date " + changeDate + " is future time.  Use current instead.");
                }
                changeDate = actualDate; 
            }
        }

        // If the status change is refused, the target set is reset before the error is raised with
        // the tracking entry.
        try {
            ((StatefulMboRemote) targetMbo).changeStatus(nextStatus, changeDate , mi.getMemo());
        }
        catch (MXException mxe) {
            targetSet.reset();
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("changeStatusErr", mxe, trackEntry);
            getLogger().error(e.getMessage());
            utility.logMailInfo(inboundComm);
            throw e;                            
        }

            
        //Update trackEntry Info
        updateTrackEntry(nextInfo, trackEntry, targetMbo);
        
        // The status list is built for the new status and passed to sendSTReplyMailVerySmall.
        // Unlike the name-value path, no new security string is generated here.
        if (replyTemplate != null) {
            //Generate Reply Mail
            String statusList = utility.createStatusList(targetMbo, nextStatus, ui, null, 1);
            utility.sendSTReplyMailVerySmall(inboundComm, replyTemplate, targetMbo, trackEntry, ui, statusList, 1);
        }
        
        //Target Mbo save
        targetSet.save();
        } finally {
            targetSet.close();
        }

    }
    
    /**
     * 
     * @param inboundComm
     * @param commTemplate
     * @param targetMbo
     * @param nextStatus
     * @param trackEntry
     * @param ui
     * @param secString
     * @param ctrlInfo
     * @param deviceClass
     * @throws RemoteException
     * @throws MXException
     */
    public void sendSTReplyMail(
        MboRemote inboundComm, 
        MboRemote commTemplate, 
        MboRemote targetMbo, 
        String nextStatus, 
        MboRemote trackEntry, 
        UserInfo ui, 
        String secString,
        MfMailSTCtrlInfo ctrlInfo,
        int deviceClass) throws RemoteException, MXException {       
                
        // This method is public, but it reads the logger, utility and global-info fields, so
        // processInboundMailST must already have run on this instance.
        MboSetRemote commLogSet = null;                 

        // A null target is reported to the administrator before anything is added.
        if (targetMbo == null) {
            String[] parm = new String[1];
            parm[0] = "sendSTReplyMail";

            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("IEnullMbo3", parm, trackEntry);
            logger.error(e.getMessage());
            utility.logMailInfo(inboundComm);
            utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");            
            throw e; 
        }

        // The object name taken from the set info decides, further down, whether a work order task
        // list is inserted.
        MboSetInfo msi = targetMbo.getThisMboSet().getMboSetInfo();
        String MBOname = msi.getName();
        
        // The tracking entry's EXFORMAT decides, through htmlFromExFormat, whether the recipient
        // accepts HTML. Together with the HTML mail setting, this chooses the link-list form for
        // device class 1.
        int exFormat = trackEntry.getInt("EXFORMAT");
        boolean bCheckHtml = utility.htmlFromExFormat(exFormat);
        
        // The reply is added to the target's COMMLOG relation and filled from the template,
        // resolved against the inbound mail.
        commLogSet = targetMbo.getMboSet("COMMLOG");
        MboRemote commLog = commLogSet.add(3L);

        utility.copyFromTemplatePostResolve(commLog, commTemplate, inboundComm);

        // The reply goes to the inbound sender. SENDTO and CC are stored encoded for sending and
        // are put back to their plain values after a successful send.
        String to = inboundComm.getString("SENDFROM");

        if (logger.isDebugEnabled()) {
            logger.debug("MXMail: sendReply mail, to=" + to);
        }
      
        commLog.setValue("SENDTO", utility.encodeAddresses(to), MboConstants.NOACCESSCHECK);
      
        // The inbound CC addresses are merged with the template's CC.
        String cc = commLog.getString("CC");
        cc = utility.mergeAddr(inboundComm.getString("CC"), cc);
        if (logger.isDebugEnabled()) {
            logger.debug("MXMail: sendReply mail, cc=" + cc);
        }
      
        
        commLog.setValue("CC", utility.encodeAddresses(cc), MboConstants.NOACCESSCHECK);                
      
        // Save the "from" to the expected from
        trackEntry.setValue("EXPECTEDFROM", to, MboConstants.NOACCESSCHECK);
        
        // The tracking entry's EXPECTEDFROM has just been set to the reply address. An HTML link
        // list is used only for device class 1, and only when both the recipient format and the
        // mail setting allow HTML.
        boolean generateStatusListAsHtml = false;
        boolean htmlContent = utility.isMailHTML();
      
        String msg = commLog.getString("message");
        String valueList = null;
		String objKeys = null;
      
        //Determin whether status part is in HTML format or not
        if (deviceClass == 1) {
            if ((bCheckHtml == true) && (htmlContent == true)) {
                generateStatusListAsHtml = true;
            }
        }
      
        // A selection list is built only when more mail is expected. It is an HTML link list, a
        // name-value list including the security string for device class 2, or a plain status list
        // in every other case.
        if (ctrlInfo.isMoreMail()) {
            if (generateStatusListAsHtml) {
                String subj = commLog.getString("subject");
                String status = targetMbo.getString("STATUS");
                String sender =  utility.getSenderFromTemplate(commTemplate);
                
                valueList = utility.getStatusLinkList(targetMbo, status, subj, sender, secString, ctrlInfo, ui, gi);
                
            }
            else {
                if (deviceClass == 2) {
                    valueList = utility.getNVPairListST(targetMbo, ui, ctrlInfo, gi, secString, true);        
                }
                else {
                    valueList = utility.createStatusList(targetMbo, nextStatus, ui, null, deviceClass);
                }
            }
        
        }

        //Decides the position of status part
        if ((valueList != null) && (valueList.length() > 0)) {
        
            // Only the first @@SELECTIONLIST@@ is replaced; for example,
            // "Pick:@@SELECTIONLIST@@Bye" becomes "Pick:" + list + "Bye". Without the placeholder,
            // an HTML link list is an error that stops the reply, while any other list is appended
            // after a <br> with a warning.
            String newMsg = null;
            msg = commLog.getString("message");
            int ix = msg.indexOf("@@SELECTIONLIST@@");
            if (ix >= 0) {
                newMsg = msg.substring(0, ix) + valueList + msg.substring(ix + "@@SELECTIONLIST@@".length()); 
            }
            else {
                String[] parm = new String[2];
                parm[0] = commTemplate.getString("TEMPLATEID");
                parm[1] = targetMbo.getName();

                MfMailMXApplicationMailException mx;
                if (deviceClass == 1) {                    
                    mx = new MfMailMXApplicationMailException("templateHasNoSelKeyInBody", parm);
                }
                else {
                    mx = new MfMailMXApplicationMailException("templateHasNoKeyInBody", parm);
                }
            
                if (generateStatusListAsHtml) {
                    //Track will be marked as harderror.
                    logger.error(mx.getMessage()); 
                    utility.logMailInfo(inboundComm);                
                    utility.sendErrorMailToAdmin(mx.getMessage(), "MFMAILERRADMINR");
                    throw mx;
                }
                else {
                    //Allow track to proceed
                    logger.warn(mx.getMessage());
				    newMsg = msg + "<br>" + valueList;
                }				                
            }
            
            commLog.setValue("message", newMsg, 3L); 
        
        }

        String newMsg = null;

		//For small device class with more mail expected, replace the object id marker with the key list.
		//Otherwise remove the marker.
		
        msg = commLog.getString("message");
        // For device class 1 with more mail expected, the first @@OBJID@@ is replaced by the key
        // list. If that placeholder is missing, a non-HTML reply gets the list appended with a
        // warning, and an HTML one is left unchanged. For any other device class, or when no more
        // mail is expected, the first @@OBJID@@ is removed.
        if ((ctrlInfo.isMoreMail()) && (deviceClass == 1)) {
            objKeys = utility.getNVPairListST(targetMbo, ui, ctrlInfo, gi, secString, false);        
            if ((objKeys != null) && (objKeys.length() > 0)) {
                //Regardless of HTML/Non-HTML
                int ix = msg.indexOf("@@OBJID@@");
                if (ix >= 0) {
                    newMsg = msg.substring(0, ix) + objKeys + msg.substring(ix + "@@OBJID@@".length()); 
                }
                else {
                    if (!(generateStatusListAsHtml)) {
                        String[] parm = new String[2];
                        parm[0] = commTemplate.getString("TEMPLATEID");
                        parm[1] = targetMbo.getName();
    
                        MfMailMXApplicationMailException mx = new MfMailMXApplicationMailException("templateHasNoListKeyInReplyBody", parm);
                        logger.warn(mx.getMessage()); 
                        newMsg = msg + "<br>" + objKeys;
                    }
                }            
            }
        
        }
        else {
            int ix = msg.indexOf("@@OBJID@@");
            if (ix != -1) {
                newMsg = msg.substring(0, ix) + msg.substring(ix + "@@OBJID@@".length()); 
            }	
        }
	                
        // newMsg stays null when nothing was replaced or removed, and the message is then left as
        // it is.
        if (newMsg != null) {

            commLog.setValue("message", newMsg, 3L);
        }

        msg = commLog.getString("message");
        // A null result from insertGuidanceST leaves the message unchanged.
        newMsg=utility.insertGuidanceST(msg, deviceClass, ui, gi);
        if (newMsg != null) {
            commLog.setValue("message", newMsg, MboConstants.NOVALIDATION);
        }

       
        //Add the task list for work orders
        if (MBOname.equals("WORKORDER")) {
            // Work orders also get their task list inserted; a null result keeps the existing
            // message.
            msg = commLog.getString("message");
            msg = utility.insertTaskList(msg, targetMbo, ui);
            if (msg != null) {
                commLog.setValue("message", msg, 3L);
            }              
        }

        
        // The message is sent before the target set is saved. On failure, the comm log set is
        // reset, which drops the new record, and the error is rethrown carrying the original
        // exception's cause.
        try {
            ((CommLogRemote) commLog).sendMessage();
            commLog.setValue("SENDTO", to, MboConstants.NOACCESSCHECK);
            commLog.setValue("CC", cc, MboConstants.NOACCESSCHECK);            
        } catch (MXException e) {
            if (commLogSet != null) {
                commLogSet.reset();
            }
            throw new MXApplicationException("commlog", "sendfailed", e.getCause());
        }
        // After sending, the comm log is tied to the owner table and id reported by the target,
        // when the target reports them.
        Object[] commLogOwner = targetMbo.getCommLogOwnerNameAndUniqueId();
        
        if (commLogOwner != null) 
        {
            commLog.setValue("ownertable", (String)commLogOwner[0], 
                11L);
            commLog.setValue("ownerid", ((Long)commLogOwner[1]).longValue(), 
                11L);
        }
    }
    
    /**
     * 
     * @param ci
     * @param trackEntry
     * @param targetMbo
     * @throws RemoteException
     * @throws MXException
     */
    protected void updateTrackEntry(
        MfMailSTCtrlInfo ci, 
        MboRemote trackEntry, 
        MboRemote targetMbo) throws RemoteException, MXException {
        
        // MAILSTATUS becomes 2 when more mail is expected or when no control info is given, and 3
        // otherwise. checkTrackStatus accepts 2 but rejects 3, so an exchange marked 3 refuses
        // further replies.
        int newMailStatus;
        if ((ci == null) || (ci.isMoreMail())) {
            newMailStatus = 2;
        }
        else {                                
            newMailStatus = 3;
        }
        
        trackEntry.setValue("MAILSTATUS", newMailStatus, MboConstants.NOACCESSCHECK);                    
        trackEntry.setValue("LASTUPDATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);                    
        // The stored status becomes the target's status after the change. The next reply's status
        // comparison and matrix lookup both use this value.
        trackEntry.setValue("STATUS", targetMbo.getString("STATUS"), MboConstants.NOACCESSCHECK);                    
    }
    
    /**
     * Splits the key values that follow the signature in the subject and binds them to the very
     * small signature's key columns. For example, signature "ST WO", subject "ST WO 1001 SITE1"
     * and keys WONUM and SITEID give the values 1001 and SITE1 and the clause "WONUM = :1 and
     * SITEID = :2", with both values bound.
     */
    protected String getQueryString(String subject, MfMailSTMailInfo mi)
        throws RemoteException, MXException {
        
        MfMailStatusSignatureVerySmall si = gi.getStatusSignatureVerySmall(mi.getMboName());        
        
        String[] keys = si.getKeyColumns();
        String vals[] = new String[keys.length];
        
        subject = subject.trim();
        String mailKey = si.getSignature().trim();
        // Everything after the first occurrence of the signature is treated as space-separated key
        // values.
        int ixKey = subject.indexOf(mailKey);
        String subjkeys = subject.substring(ixKey+mailKey.length()).trim();
         
        for(int ix = 0; ix < keys.length; ix++) { //Subject Strings

            if (getLogger().isDebugEnabled()) {                  
                getLogger().debug("MailSTHandler: subject to parse=<" + subjkeys + ">"); 
            }
            
            // Each key takes the next token, and trimming after each split absorbs repeated
            // spaces. The last key takes only its first token, so extra words are ignored. Running
            // out of tokens before the last key raises missingKeySubj with the expected count.
            int ixSpace = subjkeys.indexOf(' ');
            if (ixSpace > 0) {
                vals[ix] = subjkeys.substring(0, ixSpace);
                subjkeys = subjkeys.substring(ixSpace + 1).trim();
            }
            else {
                //last part
                if (ix == (keys.length - 1)) {
                    vals[ix] = subjkeys;
                    subjkeys = ""; 
                }
                else {
                    String[] parms = new String[1];
                    parms[0] = Integer.toString(keys.length);

                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("missingKeySubj", parms);
                    getLogger().error(e.getMessage());
                    throw e;
                }
            }
            
            if (getLogger().isDebugEnabled()) {                   
                getLogger().debug("MailSTHandler: vals[" + ix + "]=" + vals[ix]);        
            }            
        }

        boolean firstTime = true;       
        StringBuffer query = new StringBuffer();         
        for (int ix = 0; ix < keys.length; ix++) {            
            if (!(firstTime)) {
                query.append(" and ");                    
            }
               
            firstTime = false;
            query.append(keys[ix] + " = " + ":" + (ix + 1));
        }
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("MailSTHandler: queryString=" + query.toString());
        }        
        // Values are bound per column through SqlFormat rather than concatenated into the clause.
        SqlFormat sqf = new SqlFormat(query.toString());

        for (int ix = 0; ix < keys.length; ix++) {          
            if (getLogger().isDebugEnabled()) {                  
                getLogger().debug("MailSTHandler: setting query param=" + ix + ", " + keys[ix] + ", " + vals[ix]);
            }                            
            sqf.setObject(ix+1, mi.getMboName(), keys[ix], vals[ix]);
        }
        
        return sqf.format();
    }
    /**
     * 
     * @param messageBody
     * @param mi : MfMailSTMailInfo
     * @param trackEntry
     * @return MfMailSTMailInfo
     * @throws MXException
     * @throws RemoteException
     */
    protected MfMailSTMailInfo readFirstLine(
        String messageBody, 
        MfMailSTMailInfo mi, 
        MboRemote trackEntry
        ) throws MXException, RemoteException {
                
        int statusNumber = 0;
        String reportedDateStr = null;
        String memo = null;
        
        // A null body is rejected before any parsing. trackEntry may be null, in which case the
        // error carries no tracking entry.
        if (messageBody == null) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("nobodyST", trackEntry);
            getLogger().error(e.getMessage());
            throw e;
        }
        
        String firstLine = utility.getFirstLine(messageBody); 
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("MailSTHandler: FirstLine=<" + firstLine + ">");        
        }
        
        if ((firstLine == null) || (firstLine.length() <= 0)) {
            //No status line in the message body
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noStatusLine", trackEntry);
            getLogger().error(e.getMessage());
            throw e;
        }
        
        // The first number on the line is the status number. A missing or non-numeric value raises
        // statusNotNumber with the text that was found.
        String selNum = utility.getFirstNum(firstLine);
        
        try {
            statusNumber = Integer.parseInt(selNum);
        }
        catch (Exception ne) {
            String[] parms = new String[1];
            parms[0] = selNum;

            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("statusNotNumber", parms, ne, trackEntry);
            getLogger().error(e.getMessage());
            throw e;
        }

        
        // A second token of exactly four characters is kept as an hhmm time for getChangeTime; any
        // other length leaves the time unset. The third token becomes the status-change memo.
        String timeStr = utility.getSecondNum(firstLine);
     
        if (timeStr.length() == 4) {
            reportedDateStr = timeStr;
        }
        memo = utility.getThirdToken(firstLine);
        
        // The passed mail info is updated in place and returned, so every caller holding it sees
        // the new values.
        mi.setStatusNumber(statusNumber);
        mi.setActualDateString(reportedDateStr);
        mi.setMemo(memo);
        
        return mi;
    
    }
    
    /**
     * 
     * @param replyTemplateName
     * @param ui
     * @param trackEntry
     * @param target
     * @param checkHtml
     * @param bRequired
     * @return MboRemote
     * @throws RemoteException
     * @throws MXException
     */
    protected MboRemote getReplyTemplate(
        String replyTemplateName, 
        UserInfo ui, 
        MboRemote trackEntry,
        MboRemote target,
        boolean checkHtml,
        boolean bRequired
        ) throws RemoteException, MXException {


        MboRemote replyTemplate = null;
        // A null or empty name returns null without a lookup.
        if (replyTemplateName != null && replyTemplateName.length() > 0) {

            // The template is looked up by TEMPLATEID as the mail's user.
            MboSetRemote templateSet = (MXServer.getMXServer()).getMboSet("COMMTEMPLATE", ui);
            SqlFormat templateFmt = new SqlFormat("TEMPLATEID=:1");
            templateFmt.setObject(1, "COMMTEMPLATE", "TEMPLATEID", replyTemplateName);
            templateSet.setWhere(templateFmt.format());
            templateSet.reset();
            replyTemplate = (CommTemplateRemote) templateSet.getMbo(0);
            
            // A missing template is always logged as a warning and mailed to the administrator,
            // but it stops processing only when bRequired is true; otherwise null is returned.
            if (replyTemplate == null) {
            
                String[] parms = new String[2];
                parms[0] = target.getName();
                parms[1] = replyTemplateName;

                //Notify the admin; fail only when the template is required
                MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noReplyTmpltSTH", parms, trackEntry);
                getLogger().warn(e.getMessage());
                utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                
                if (bRequired) {
                    throw e; 
                }
            }
        }
        
        return replyTemplate;
    }
    
    /**
     * 
     * @param mi : MfMailSTMailInfo
     * @param trackEntry
     * @param ui
     * @param ci : MfMailSTCtrlInfo
     * @return MfMailSTCtrlInfo
     * @throws RemoteException
     * @throws MXException
     */
    protected MfMailSTCtrlInfo getNextStatus(
        MfMailSTMailInfo mi, 
        MboRemote trackEntry, 
        UserInfo ui,
        MfMailSTCtrlInfo ci) throws RemoteException, MXException {

        String nextStatus = null;
        String replyTemplateName = null;
        String attr = null;
        boolean moreMail = false;
        
        // The current status comes from the tracking entry, not the target, so it is the status
        // recorded when the entry was last updated.
        String currentStatus = trackEntry.getString("STATUS");

        MboSetRemote matrixSet = (MXServer.getMXServer()).getMboSet("MFMAILST", ui);
        
        // The MFMAILST row for this object, current status and status number gives the next
        // status. For example, object WORKORDER, status A and number 2 select the row whose
        // NEXTSTATUS is where the target moves. The number is compared as a string.
        SqlFormat matrixFmt = new SqlFormat("MBONAME=:1 and STATUS=:2 and VALUE=:3");
        matrixFmt.setObject(1,"MFMAILST", "MBONAME", mi.getMboName());
        matrixFmt.setObject(2,"MFMAILST", "STATUS", currentStatus);
        matrixFmt.setObject(3,"MFMAILST", "VALUE", Integer.toString(mi.getStatusNumber()));
    
        String matrixWhere = matrixFmt.format();
        
        if (getLogger().isDebugEnabled()) {
            getLogger().debug("Control table where condition: " + matrixWhere);
        }
        matrixSet.setWhere(matrixWhere);

        MboRemote matrixRow = matrixSet.getMbo(0);
      
        // No row means the number is not a defined choice for the current status.
        if (matrixRow == null) {
            matrixSet.close();
        
            String[] parms = new String[3];
            parms[0] = mi.getMboName();
            parms[1] = currentStatus;
            parms[2] = Integer.toString(mi.getStatusNumber());
            
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noStNumSTH", parms, trackEntry);
            getLogger().error(e.getMessage());
            
            throw e;
        }
      
        nextStatus = matrixRow.getString("NEXTSTATUS");
        
        // A row without NEXTSTATUS is also mailed to the administrator before the error is raised.
        if ((nextStatus == null) || (nextStatus.trim().length() <= 0)) {
            String[] parms = new String[3];
            parms[0] = mi.getMboName();
            parms[1] = currentStatus;
            parms[2] = Integer.toString(mi.getStatusNumber());

            matrixSet.close();
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("NextStatusNotDefined", parms, trackEntry);
            getLogger().error(e.getMessage());
            utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");            
            throw e; 
        }

        replyTemplateName = matrixRow.getString("REPLYTEMPLATE");
        if (replyTemplateName != null) {
            replyTemplateName = replyTemplateName.trim();
        }
        // The same set is queried again for rows of the next status, ordered by ORIGIN. Any row
        // means the next status has choices of its own, so more mail is expected. The attribute
        // list is taken from the lowest-ORIGIN row only when its ORIGIN is 1 or 2.
        matrixFmt = new SqlFormat("MBONAME=:1 and STATUS=:2");
        matrixFmt.setObject(1, "MFMAILST", "MBONAME", mi.getMboName());
        matrixFmt.setObject(2, "MFMAILST", "STATUS", nextStatus);
        matrixWhere = matrixFmt.format();
        matrixSet.setWhere(matrixWhere);
        matrixSet.setOrderBy("ORIGIN ASC");
        matrixSet.reset();
        
        matrixRow = matrixSet.getMbo(0);
        if (matrixRow != null) {
            moreMail = true;
            int org = matrixRow.getInt("origin");
            if((org == 1) || (org == 2)) {
                attr = matrixRow.getString("ATTRIBUTES");
            }
        }         
        matrixSet.close();

        // Control info that is passed in is updated in place. Its reply template and attribute
        // list are replaced only by non-empty values, so the control entry's defaults remain
        // otherwise. When none is passed, a new object is built.
        if (ci == null) {
            return new MfMailSTCtrlInfo(null, nextStatus, replyTemplateName, moreMail);
        } 
        else {            
            ci.setMoreMail(moreMail);
            ci.setNextStatus(nextStatus);

            if ((replyTemplateName != null) && (replyTemplateName.length() > 0)) {
                ci.setReplyTemplate(replyTemplateName);
            }
            
            if ((attr != null) && (attr.length() > 0)) {
                ci.setAttributesList(attr);    
            }
            
            return ci;
        }      
    }
    
    /**
     * 
     * @param targetMbo
     * @param MboName
     * @param secStr
     * @return MboRemote
     * @throws RemoteException
     * @throws MXException
     */
    protected MboRemote getTrackEntry(MboRemote targetMbo, String MboName, String secStr) throws RemoteException, MXException {

        // The related set name includes the target's unique id, giving each target its own set of
        // MFMAILTRACK rows.
        String mboSetName = "$$MXMAILSTTEMP$$" + targetMbo.getUniqueIDValue();

        MboSetRemote trackSet = targetMbo.getMboSet(mboSetName, "MFMAILTRACK");

        SqlFormat sqf;
        // With a security string, the match also requires SECSTRING; without one, only object
        // name, type and unique id are matched. The type is bound as the string "1", and only the
        // first matching row is returned.
        if ((secStr != null) && (secStr.length() > 0)) {
            sqf = new SqlFormat("MBONAME=:1 and type=:2 and uniqueuid=:3 and secstring=:4");            
            sqf.setObject(1, "MFMAILTRACK", "MBONAME", MboName);
            sqf.setObject(2, "MFMAILTRACK", "TYPE", Integer.toString(1));
            sqf.setObject(3, "MFMAILTRACK", "UNIQUEUID", Long.toString(targetMbo.getUniqueIDValue()));
            sqf.setObject(4, "MFMAILTRACK", "SECSTRING", secStr);            
        }            
        else {
            sqf = new SqlFormat("MBONAME=:1 and type=:2 and uniqueuid=:3");
            sqf.setObject(1, "MFMAILTRACK", "MBONAME", MboName);
            sqf.setObject(2, "MFMAILTRACK", "TYPE", Integer.toString(1));
            sqf.setObject(3, "MFMAILTRACK", "UNIQUEUID", Long.toString(targetMbo.getUniqueIDValue()));
        }       

        trackSet.setWhere(sqf.format());
        return trackSet.getMbo(0);
    }
    
    /**
     * Lets processing continue only for MAILSTATUS 1, 2 or 99. Any other value, including the 3
     * that updateTrackEntry stores when no more mail is expected, is logged with the entry's id,
     * mailed to the administrator and thrown.
     */
    private void checkTrackStatus(MboRemote trackEntry, MboRemote inboundComm) throws RemoteException, MXException {

        int mailStatus = trackEntry.getInt("MAILSTATUS");
        long lId = trackEntry.getUniqueIDValue();
        
        if (logger.isDebugEnabled()) {
            logger.debug("Tracking entry " + lId + " has status " + mailStatus);            
        }
        
        switch (mailStatus) {
        case 1:                   
        case 2:            
        case 99:                 
            return;      
        }

        MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("trackEntryMarkedCompletedST");
        getLogger().error(e.getMessage());
        logger.debug("Tracking entry " + lId + " has status " + mailStatus);
        utility.logMailInfo(inboundComm);
        utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
        throw e;
    }

    /**
     * 
     * @param MboName
     * @param status
     * @param ui
     * @return MfMailSTCtrlInfo
     * @throws RemoteException
     * @throws MXException
     */
    protected MfMailSTCtrlInfo getControlEntry(
        String MboName, 
        String status, 
        UserInfo ui) throws RemoteException, MXException {
        
        // Cleared when neither an ORIGIN 1 row nor an ORIGIN 2 row exists, so that the fallback
        // row's attribute list is not used.
        boolean bOriginMatch = true;
        MboSetRemote ctrlSet = (MXServer.getMXServer()).getMboSet("MFMAILST", ui);
        
        // Rows are tried in order: ORIGIN 1, then ORIGIN 2, then any row for the status ordered by
        // VALUE ascending. reset is called before each later query so that the new clause takes
        // effect.
        SqlFormat sqf = new SqlFormat("MBONAME=:1 and STATUS=:2 and ORIGIN=1");
        sqf.setObject(1, "MFMAILST", "MBONAME", MboName);
        sqf.setObject(2, "MFMAILST", "STATUS", status);
        ctrlSet.setWhere(sqf.format());
               
        MboRemote ctrlEntry = ctrlSet.getMbo(0);
        
        if (ctrlEntry == null) {

            sqf = new SqlFormat("MBONAME=:1 and STATUS=:2 and ORIGIN=2");
            sqf.setObject(1, "MFMAILST", "MBONAME", MboName);
            sqf.setObject(2, "MFMAILST", "STATUS", status);   
            
            ctrlSet.setWhere(sqf.format());
            ctrlSet.reset();
            
            ctrlEntry = ctrlSet.getMbo(0);
            
            if (ctrlEntry == null) {              

                bOriginMatch = false;
                //Fall back to any entry for this status, ignoring origin
   	
                sqf = new SqlFormat("MBONAME=:1 and STATUS=:2");
                sqf.setObject(1, "MFMAILST", "MBONAME", MboName);
                sqf.setObject(2, "MFMAILST", "STATUS", status);
            
                ctrlSet.setWhere(sqf.format());
                ctrlSet.setOrderBy("value asc");
                
                ctrlSet.reset();
	
                ctrlEntry = ctrlSet.getMbo(0);
                        
                // If no row at all exists for this object and status, the administrator is mailed
                // before the error is raised.
                if (ctrlEntry == null) {
                    String[] parm = new String[2];
                    parm[0] = MboName;
                    parm[1] = status;
                    
                    MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("noCtrlSTsend", parm);
                    logger.error(e.getMessage());                
                    utility.sendErrorMailToAdmin(e.getMessage(), "MFMAILERRADMINR");
                    throw e;
                }
            }
        }
        
        String attList = null;
        if (bOriginMatch) {
        	attList = ctrlEntry.getString("ATTRIBUTES");
		}
		
		// Both reply templates come from whichever row matched, including a fallback row, while
		// the attribute list stays null for a fallback.
		String defaultReplyTemplate = ctrlEntry.getString("REPLYTEMPLATE");
        String defaultReplyTemplateForNoStChange = ctrlEntry.getString("REPLYTEMPLATENOST");
        ctrlSet.close();
        
        if (logger.isDebugEnabled()) {
            logger.debug("Control Entry found: ATTRLIST=" + attList);
        }
        return new MfMailSTCtrlInfo(MboName, attList, defaultReplyTemplate, defaultReplyTemplateForNoStChange);
    }
    
    /**
     * 
     * @param values : Hashtable<String, String>
     * @param keySet : HashSet<String>
     * @param bMedium : boolean
     * @param ctrlInfo : MfMailSTCtrlInfo
     * @return String
     */
    protected String checkAttributes(
        Hashtable<String, String> values, 
        HashSet<String> keySet, 
        boolean bMedium, 
        MfMailSTCtrlInfo ctrlInfo) {
        
        // Only the medium format takes an allowed list from the control info. For the small format
        // the list is null and STATUS is not skipped, so each non-key attribute is checked against
        // whatever getHashSet returns for null.
        String validAttList = null; 
        if (bMedium == true) {
            validAttList = ctrlInfo.getAttributesList();
        }
        HashSet<String> validAttSet = utility.getHashSet(validAttList);
        
        // Returns the first offending name in the table's enumeration order, which is not fixed,
        // so with several bad names any one of them may be reported. STATUS is skipped ignoring
        // case, while key names and allowed names must match exactly. A null allowed set makes
        // every remaining name invalid.
        Enumeration<String> e = values.keys();
        while (e.hasMoreElements()) {
            String k = e.nextElement();

            if ((k.equalsIgnoreCase("STATUS")) && (bMedium == true)) {
                continue;
            }

            if (keySet.contains(k)) {
                //Key is checked before calling this method
                continue;
            }

            if (validAttSet == null) {
                return k;                
            }
            else if(!(validAttSet.contains(k))) {
                return k;
            }
        }
        return null;            
    }
    
    /**
     * 
     * @param srcDate
     * @param ui : UserInfo
     * @return Date
     */
    protected Date adjustToServerTimeZone(Date srcDate, UserInfo ui) {
    
        // A user without a time zone keeps the date unchanged.
        TimeZone userTimeZone = ui.getTimeZone();
        
        if (userTimeZone == null) {
            //user timezome not specified
            return srcDate;
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("User timezone specified: " + userTimeZone.toString());
        }

        TimeZone serverTimeZone = TimeZone.getDefault();
        
        if (logger.isDebugEnabled()) {
            logger.debug("Server timezone: " + serverTimeZone.toString());
        }
        
        long dateInMilliSec = srcDate.getTime();
        
        // Shifts the instant so that the wall-clock time it showed in the server zone is read as a
        // time in the user's zone. For example, with the server at UTC+1 and the user at UTC+9, 1
        // - 9 = -8 hours are added, so 10:00 server time becomes 02:00 server time, which is 10:00
        // for the user. Both offsets are taken at the original instant.
        dateInMilliSec = dateInMilliSec + serverTimeZone.getOffset(dateInMilliSec) - userTimeZone.getOffset(dateInMilliSec);
        
        Date outDate = new Date(dateInMilliSec);
        
        if (logger.isDebugEnabled()) {
            logger.debug("Date converted. Input= " + srcDate.toString() + ", out=" + outDate.toString());
        }
        
        return outDate;
    }
    
    /**
     * 
     * @param sendDate
     * @param timeStr
     * @param trackEntry
     * @param ui
     * @return Date
     * @throws MfMailMXApplicationMailException
     */
    protected Date getChangeTime(
        Date sendDate, 
        String timeStr,
        MboRemote trackEntry,
        UserInfo ui) throws MfMailMXApplicationMailException {

        Date reportedDate = null;
        // A time string not exactly four characters long leaves the send date unchanged.
        if (timeStr.length() != 4) {
            return sendDate;
        }
      
        // The hours and minutes replace those of the send date in the server's default zone,
        // keeping its day. Non-lenient mode makes a value such as 2561 fail when getTime runs,
        // while non-digits fail in parseInt; NumberFormatException is caught before its parent
        // IllegalArgumentException, and both raise timeFmtErr.
        Calendar reportedCal = Calendar.getInstance();
        reportedCal.setTime(sendDate);
        reportedCal.setLenient(false);

        String hhS = timeStr.substring(0, 2);
        String mmS = timeStr.substring(2);
                    
        try {
            int hh = Integer.parseInt(hhS);
            int mm = Integer.parseInt(mmS);
        
            reportedCal.set(Calendar.HOUR_OF_DAY, hh);    
            reportedCal.set(Calendar.MINUTE, mm);
            reportedDate = reportedCal.getTime();
                      
            if (logger.isDebugEnabled()) {
              logger.debug("Reported Date=" + reportedDate.toString());
            }                      
        }
        catch (NumberFormatException ex) {
            String[] parms = new String[1];
            parms[0] = timeStr;
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("timeFmtErr", parms, ex, trackEntry);
            getLogger().error(e.getMessage());
            throw e;
        }
        catch (IllegalArgumentException ex2) {
            String[] parms = new String[1];
            parms[0] = timeStr;
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("timeFmtErr", parms, ex2, trackEntry);
            getLogger().error(e.getMessage());
            throw e;                    
        }
        
        // The hhmm value is taken as the user's local time and converted to the server zone.
        Date adjustedDate = adjustToServerTimeZone(reportedDate, ui);
        
        // For example, a mail sent at 00:30 reporting 2330 and processed at 00:35 with no zone
        // shift gives 23:30 the same day. That is past the 08:35 threshold, so 23:30 of the
        // previous day is used. A report of 0045 would fall before the threshold and become the
        // current time.
        if (adjustedDate.after(sendDate)) {
            //The reported time is later than the send time.
            //If it is more than 8 hours ahead of now, move it back one day; otherwise use the current time.

            Calendar thresholdCal = Calendar.getInstance();
            thresholdCal.add(Calendar.HOUR_OF_DAY, 8);
                        
            if (adjustedDate.after(thresholdCal.getTime())) {
             
                reportedCal.setTime(adjustedDate);
                reportedCal.add(Calendar.DATE, -1);
                adjustedDate = reportedCal.getTime();
            }
            else {
                adjustedDate = new Date();
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Reported Date=" + adjustedDate.toString());
        }
        return adjustedDate;        
    }
    
    /**
     * Creates the same named logger that isStatusMail uses when none has been assigned yet. It
     * stores the logger in the field so that later direct reads of the field see it.
     */
    private MXLogger getLogger() {
        if (logger == null) {
            logger = MXLoggerFactory.getLogger("maximo.mail.mfmail");
        }
        return logger;
    }
}
