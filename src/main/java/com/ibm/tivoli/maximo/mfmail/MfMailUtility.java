package com.ibm.tivoli.maximo.mfmail;

import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import psdi.common.emailstner.InboundCommRemote;
import psdi.common.emailstner.LSNRActionHelper;
import psdi.common.emailstner.LSNRHTMLTagRemover;
import psdi.common.commlog.CommLogRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Helpers of the status update by mail: the mail's user, application and authorizations, its
 * status (INBOUNDCOMM.STATUS) and log entries, the tracking entry (MFMAILTRACK), the value and
 * status lists put into reply mails and read back from them, the parts of a mail's first line, and
 * the reply and admin mails built from communication templates (COMMTEMPLATE).
 */
public class MfMailUtility {

    private static final Pattern BIND = Pattern.compile(":(\\w+)");

    private static final SecureRandom RANDOM = new SecureRandom();

    private MXLogger logger;

    public MfMailUtility(MXLogger logger) {
        this.logger = logger;
    }

    /** Refuses anything but a mail (INBOUNDCOMM) as the record of the action. */
    public static void checkActionArgForInbound(MboRemote inboundComm, MXLogger logger) throws MXException, RemoteException {
        if (inboundComm == null || !inboundComm.getName().equalsIgnoreCase("INBOUNDCOMM")) {
            MfMailMXApplicationMailException e = new MfMailMXApplicationMailException("notInboundComm");
            logger.error(e.getMessage());
            throw e;
        }
    }

    /** "from A, sent D, subject S (mail N)", or null without a mail. */
    public static String createMailIdentificationString(MboRemote inboundComm) throws MXException, RemoteException {
        if (inboundComm == null) {
            return null;
        }
        return "from " + inboundComm.getString("SENDFROM") + ", sent " + inboundComm.getString("SENDDATE") + ", subject "
                + inboundComm.getString("SUBJECT") + " (mail " + inboundComm.getUniqueIDValue() + ")";
    }

    public static void logMailInfo(MXLogger logger, MboRemote inboundComm) throws MXException, RemoteException {
        logger.error("Mail " + createMailIdentificationString(inboundComm));
    }

    public void logMailInfo(MboRemote inboundComm) throws MXException, RemoteException {
        logMailInfo(logger, inboundComm);
    }

    /** Marks the mail ERROR and answers its sender with the error (a failed answer is only logged). */
    public static void markErrorOnInboundMailStatus(MXLogger logger, MboRemote inboundComm, String msg) throws MXException, RemoteException {
        logger.error("Mail " + inboundComm.getUniqueIDValue() + " not processed: " + msg);
        inboundComm.setValue("STATUS", "ERROR", 11L);
        inboundComm.getThisMboSet().save();
        try {
            MXServer.sendEMail(inboundComm.getString("SENDFROM"), plainAddress(inboundComm.getString("SENDTO")),
                    "Re: " + inboundComm.getString("SUBJECT"), msg);
        } catch (Exception e) {
            logger.error("MfMail: the error mail to " + inboundComm.getString("SENDFROM") + " could not be sent", e);
        }
    }

    /** Marks the mail COMPLETE. */
    public MboRemote completeInboundMailStatus(MboRemote inboundComm) throws MXException, RemoteException {
        inboundComm.setValue("STATUS", "COMPLETE", 11L);
        inboundComm.getThisMboSet().save();
        return inboundComm;
    }

    /** The user of the person, or null when the person has none. */
    public UserInfo getUserInfoForPerson(String personId) throws MXException, RemoteException {
        if (personId == null || personId.length() == 0) {
            return null;
        }
        MXServer server = MXServer.getMXServer();
        UserInfo sysui = server.getSystemUserInfo();
        MboSetRemote users = server.getMboSet("MAXUSER", sysui);
        SqlFormat sqf = new SqlFormat(sysui, "personid = :1 and status = 'ACTIVE'");
        sqf.setObject(1, "MAXUSER", "PERSONID", personId);
        users.setWhere(sqf.format());
        MboRemote user = users.getMbo(0);
        String userId = user == null ? null : user.getString("USERID");
        users.close();
        return userId == null ? null : ((SecurityService) server.lookup("SECURITY")).getUserInfoForUserId(userId);
    }

    /**
     * Mails the message to the administrator: the template's addresses and subject, the message
     * after the template's text. A failure is only logged.
     */
    public void sendErrorMailToAdmin(String msg, String templateId) {
        try {
            MboRemote template = findTemplate(templateId, MXServer.getMXServer().getSystemUserInfo());
            if (template == null) {
                logger.error("MfMail: no communication template " + templateId + " for the error mail: " + msg);
                return;
            }
            try {
                MXServer.sendEMail(template.getString("SENDTO"), template.getString("SENDFROM"), template.getString("SUBJECT"),
                        template.getString("MESSAGE") + "\n" + msg);
            } finally {
                template.getThisMboSet().close();
            }
        } catch (Exception e) {
            logger.error("MfMail: the error mail could not be sent: " + msg, e);
        }
    }

    /** Marks the tracking entry as having had an error (MAILSTATUS 99: the next mail may retry). */
    public void recordErrorInTrackEntry(MboRemote track) throws MXException, RemoteException {
        track.setValue("MAILSTATUS", 99, MboConstants.NOACCESSCHECK);
        track.setValue("LASTUPDATE", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
        track.getThisMboSet().save();
    }

    /** The lines between the value list markers (HTML decoded, tags removed), or null. */
    public String getBodyForParser(MfMailGlobalInfo gi, String body) throws MXException {
        if (body == null) {
            return null;
        }
        if (HTML.isHtml(body)) {
            try {
                body = new LSNRHTMLTagRemover().removeTag(HTML.decode(body));
            } catch (Exception e) {
                logger.warn("MfMail: HTML tags could not be removed", e);
            }
        }
        int begin = body.indexOf(gi.getValueListBeginMarker());
        int end = body.indexOf(gi.getValueListEndMarker());
        if (begin < 0 || end <= begin) {
            return null;
        }
        return "\n" + body.substring(begin + gi.getValueListBeginMarker().length(), end).trim() + "\n";
    }

    /** Sets the application of the object (MAXAPPS.MAINTBNAME) on the mail; false when there is none. */
    public boolean getAppName(InboundCommRemote inb, String mboName) throws MXException, RemoteException {
        MboSetRemote apps = MXServer.getMXServer().getMboSet("MAXAPPS", MXServer.getMXServer().getSystemUserInfo());
        SqlFormat sqf = new SqlFormat("maintbname = :1");
        sqf.setObject(1, "MAXAPPS", "MAINTBNAME", mboName);
        apps.setWhere(sqf.format());
        MboRemote app = apps.getMbo(0);
        String appName = app == null ? null : app.getString("APP");
        apps.close();
        if (appName == null) {
            return false;
        }
        inb.getThisMboSet().setApp(appName);
        return true;
    }

    /** Whether the target's user may save records of the mail's application. */
    public boolean checkAppAuth(InboundCommRemote inb, MboRemote target) throws MXException, RemoteException {
        return MXServer.getMXServer().getProfile(target.getUserInfo()).getAppOptionAuth(inb.getAppName(), "SAVE", null);
    }

    /** Whether the user may change the status of records of the mail's application. */
    public boolean checkStatusAuth(InboundCommRemote inb, MboRemote target, UserInfo ui) throws MXException, RemoteException {
        return MXServer.getMXServer().getProfile(ui).getAppOptionAuth(inb.getAppName(), "STATUS", null);
    }

    /** Logs the mail in the target's communication log (with the subject given, else the mail's). */
    public void createInboundCommLog(MboRemote inboundComm, MboRemote target, String subject) throws MXException, RemoteException {
        new LSNRActionHelper().createCommLog(inboundComm, target);
        if (subject != null) {
            target.getMboSet("COMMLOG").getMbo(0).setValue("SUBJECT", subject, 11L);
        }
    }

    /** Whether the mail comes from the address the last reply went to. */
    public boolean belongsTo(MboRemote inboundComm, MboRemote track) throws MXException, RemoteException {
        String expected = track.getString("EXPECTEDFROM");
        String from = plainAddress(inboundComm.getString("SENDFROM"));
        return expected.length() == 0 || plainAddress(expected).equalsIgnoreCase(from);
    }

    /** A new random string that the next reply must carry back. */
    public String getSecurityString(MboRemote target, MboRemote track, String sendFrom) {
        return Long.toString(Math.abs(RANDOM.nextLong()), 36);
    }

    /** The description of the status value in the STATUS domain of the target, else the value. */
    public String getStatusDescription(MboRemote target, String status, UserInfo ui) throws MXException, RemoteException {
        MboValueInfo mvi = target.getThisMboSet().getMboSetInfo().getMboValueInfo("STATUS");
        String domain = mvi == null ? null : mvi.getDomainId();
        if (domain == null || domain.length() == 0) {
            return status;
        }
        MboSetRemote values = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", ui);
        SqlFormat sqf = new SqlFormat("domainid = :1 and value = :2");
        sqf.setObject(1, "SYNONYMDOMAIN", "DOMAINID", domain);
        sqf.setObject(2, "SYNONYMDOMAIN", "VALUE", status);
        values.setWhere(sqf.format());
        MboRemote value = values.getMbo(0);
        String desc = value == null || value.isNull("DESCRIPTION") ? status : value.getString("DESCRIPTION");
        values.close();
        return desc;
    }

    /** Whether the reply mails of the settings go out as HTML. */
    public boolean isMailHTML() throws MXException, RemoteException {
        return MfMailGlobalInfo.getGlobalInfo(logger, MXServer.getMXServer().getSystemUserInfo()).isHtmlMail();
    }

    /** EXFORMAT 1 asks for HTML replies. */
    public boolean htmlFromExFormat(int exFormat) {
        return exFormat == 1;
    }

    public String getSenderFromTemplate(MboRemote template) throws MXException, RemoteException {
        return template.getString("SENDFROM");
    }

    /** Each choice of the current status as a mailto link that answers with its number. */
    public String getStatusLinkList(MboRemote target, String status, String subj, String sender, String secString,
            MfMailSTCtrlInfo ctrlInfo, UserInfo ui, MfMailGlobalInfo gi) throws MXException, RemoteException {
        StringBuffer sb = new StringBuffer();
        for (String[] choice : getChoices(target.getName(), status, ui)) {
            sb.append("<a href=\"mailto:").append(sender).append("?subject=").append(subj.replace(" ", "%20")).append("&body=")
                    .append(choice[0]).append("\">").append(choice[0]).append(" ").append(choice[1]).append("</a><br>");
        }
        return sb.toString();
    }

    /**
     * The value list a reply carries between the markers, one "NAME=value" line and a ";" line
     * each: the object, its key values, with attributes the control row's attributes and the status,
     * and the security string.
     */
    public String getNVPairListST(MboRemote target, UserInfo ui, MfMailSTCtrlInfo ctrlInfo, MfMailGlobalInfo gi, String secString,
            boolean withAttributes) throws MXException, RemoteException {
        StringBuffer sb = new StringBuffer(gi.getValueListBeginMarker()).append("\n");
        appendPair(sb, "LSNRAPPLIESTO", target.getName());
        for (String key : target.getThisMboSet().getMboSetInfo().getKeyAttributes()) {
            appendPair(sb, key, target.getString(key));
        }
        if (withAttributes) {
            HashSet<String> attrs = getHashSet(ctrlInfo.getAttributesList());
            if (attrs != null) {
                for (String attr : attrs) {
                    appendPair(sb, attr, target.getString(attr));
                }
            }
            appendPair(sb, "STATUS", getStatusDescription(target, target.getString("STATUS"), ui));
        }
        appendPair(sb, "LSNRIDVALUE", secString);
        return sb.append(gi.getValueListEndMarker()).toString();
    }

    /** The choices of the status, "number next-status-description" a line. */
    public String createStatusList(MboRemote target, String status, UserInfo ui, String separator, int deviceClass)
            throws MXException, RemoteException {
        String sep = separator == null ? "\n" : separator;
        StringBuffer sb = new StringBuffer();
        for (String[] choice : getChoices(target.getName(), status, ui)) {
            sb.append(choice[0]).append(" ").append(choice[1]).append(sep);
        }
        return sb.toString();
    }

    /** The reply of a very small device mail: the template with the status list, to the sender. */
    public void sendSTReplyMailVerySmall(MboRemote inboundComm, MboRemote template, MboRemote target, MboRemote track, UserInfo ui,
            String statusList, int deviceClass) throws MXException, RemoteException {
        MboRemote commLog = target.getMboSet("COMMLOG").add(3L);
        copyFromTemplatePostResolve(commLog, template, inboundComm);
        String to = inboundComm.getString("SENDFROM");
        commLog.setValue("SENDTO", encodeAddresses(to), MboConstants.NOACCESSCHECK);
        String msg = commLog.getString("MESSAGE");
        int ix = msg.indexOf("@@SELECTIONLIST@@");
        msg = ix >= 0 ? msg.substring(0, ix) + statusList + msg.substring(ix + "@@SELECTIONLIST@@".length()) : msg + "\n" + statusList;
        commLog.setValue("MESSAGE", msg, 3L);
        track.setValue("EXPECTEDFROM", to, MboConstants.NOACCESSCHECK);
        ((CommLogRemote) commLog).sendMessage();
        commLog.setValue("SENDTO", to, MboConstants.NOACCESSCHECK);
    }

    /**
     * Copies the template's sender, copies, subject and text into the log entry, then replaces each
     * :attribute of subject and text by the value of the entry's record.
     */
    public void copyFromTemplatePostResolve(MboRemote commLog, MboRemote template, MboRemote inboundComm) throws MXException, RemoteException {
        MboRemote owner = commLog.getOwner();
        commLog.setValue("SENDFROM", template.getString("SENDFROM"), MboConstants.NOACCESSCHECK);
        commLog.setValue("CC", template.getString("CC"), MboConstants.NOACCESSCHECK);
        commLog.setValue("SUBJECT", resolve(template.getString("SUBJECT"), owner), MboConstants.NOACCESSCHECK);
        commLog.setValue("MESSAGE", resolve(template.getString("MESSAGE"), owner), MboConstants.NOACCESSCHECK);
    }

    /** The addresses of a comma list in their standard form (as given when they don't parse). */
    public String encodeAddresses(String addresses) {
        if (addresses == null || addresses.trim().length() == 0) {
            return addresses;
        }
        try {
            return InternetAddress.toString(InternetAddress.parse(addresses));
        } catch (AddressException e) {
            return addresses;
        }
    }

    /** Both comma lists in one, each address once. */
    public String mergeAddr(String first, String second) {
        List<String> all = new ArrayList<String>();
        HashSet<String> seen = new HashSet<String>();
        for (String list : new String[] { first, second }) {
            if (list == null) {
                continue;
            }
            for (String a : list.split(",")) {
                if (a.trim().length() > 0 && seen.add(plainAddress(a).toLowerCase())) {
                    all.add(a.trim());
                }
            }
        }
        return String.join(",", all);
    }

    /** Replaces @@GUIDANCE@@ by the guidance of the device class; null without the marker. */
    public String insertGuidanceST(String msg, int deviceClass, UserInfo ui, MfMailGlobalInfo gi) {
        int ix = msg == null ? -1 : msg.indexOf("@@GUIDANCE@@");
        return ix < 0 ? null : msg.substring(0, ix) + gi.getGuidance(deviceClass) + msg.substring(ix + "@@GUIDANCE@@".length());
    }

    /** Replaces @@TASKLIST@@ by the tasks of the work order (WO_TASKS); null without the marker. */
    public String insertTaskList(String msg, MboRemote target, UserInfo ui) throws MXException, RemoteException {
        int ix = msg == null ? -1 : msg.indexOf("@@TASKLIST@@");
        if (ix < 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        MboSetRemote tasks = target.getMboSet("WO_TASKS");
        MboRemote task;
        for (int i = 0; (task = tasks.getMbo(i)) != null; i++) {
            sb.append(task.getString("TASKID")).append(" ").append(task.getString("DESCRIPTION")).append(" ").append(task.getString("STATUS")).append("\n");
        }
        return msg.substring(0, ix) + sb + msg.substring(ix + "@@TASKLIST@@".length());
    }

    /** The first line of the body that is not blank, trimmed. */
    public String getFirstLine(String body) {
        for (String line : body.split("\\r?\\n")) {
            if (line.trim().length() > 0) {
                return line.trim();
            }
        }
        return null;
    }

    /** The first word of the line (the status number). */
    public String getFirstNum(String line) {
        return token(line, 0);
    }

    /** The second word of the line when it is a number (the time, hhmm), else "". */
    public String getSecondNum(String line) {
        String t = token(line, 1);
        return t.matches("\\d+") ? t : "";
    }

    /** What follows the number and the time: the memo, or null. */
    public String getThirdToken(String line) {
        String[] words = line.trim().split("\\s+", 3);
        int from = words.length > 1 && getSecondNum(line).length() == 4 ? 2 : 1;
        if (words.length <= from) {
            return null;
        }
        return from == 2 ? words[2] : line.trim().substring(words[0].length()).trim();
    }

    /** The upper-cased names of a comma list, or null for none. */
    public HashSet<String> getHashSet(String list) {
        if (list == null || list.trim().length() == 0) {
            return null;
        }
        HashSet<String> set = new HashSet<String>();
        for (String s : list.split(",")) {
            if (s.trim().length() > 0) {
                set.add(s.trim().toUpperCase());
            }
        }
        return set;
    }

    /** {number, description of the next status} for each control row of the object and status. */
    private List<String[]> getChoices(String mboName, String status, UserInfo ui) throws MXException, RemoteException {
        List<String[]> choices = new ArrayList<String[]>();
        MboSetRemote rows = MXServer.getMXServer().getMboSet("MFMAILST", ui);
        SqlFormat sqf = new SqlFormat("mboname = :1 and status = :2");
        sqf.setObject(1, "MFMAILST", "MBONAME", mboName);
        sqf.setObject(2, "MFMAILST", "STATUS", status);
        rows.setWhere(sqf.format());
        rows.setOrderBy("value");
        MboRemote row;
        for (int i = 0; (row = rows.getMbo(i)) != null; i++) {
            String desc = row.isNull("DESCRIPTION") ? row.getString("NEXTSTATUS") : row.getString("DESCRIPTION");
            choices.add(new String[] { row.getString("VALUE"), desc });
        }
        rows.close();
        return choices;
    }

    private MboRemote findTemplate(String templateId, UserInfo ui) throws MXException, RemoteException {
        MboSetRemote templates = MXServer.getMXServer().getMboSet("COMMTEMPLATE", ui);
        SqlFormat sqf = new SqlFormat("templateid = :1");
        sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", templateId);
        templates.setWhere(sqf.format());
        MboRemote template = templates.getMbo(0);
        if (template == null) {
            templates.close();
        }
        return template;
    }

    private static void appendPair(StringBuffer sb, String name, String value) {
        sb.append(name).append("=").append(value).append("\n;\n");
    }

    private static String resolve(String text, MboRemote owner) throws MXException, RemoteException {
        if (text == null || owner == null) {
            return text;
        }
        Matcher m = BIND.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String attr = m.group(1).toUpperCase();
            String value = owner.getThisMboSet().getMboSetInfo().getMboValueInfo(attr) != null ? owner.getString(attr) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String plainAddress(String address) {
        try {
            return new InternetAddress(address.trim()).getAddress();
        } catch (Exception e) {
            return address.trim();
        }
    }

    private static String token(String line, int n) {
        String[] words = line.trim().split("\\s+");
        return words.length > n ? words[n] : "";
    }
}
