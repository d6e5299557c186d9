package com.ibm.tivoli.maximo.mfmail;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * The settings of the status update by mail (MFMAILCFG): the subject signatures of medium and small
 * device mails, the markers around the value list of a mail, whether replies go out as HTML and the
 * guidance text per device class; with the subject signatures of very small device mails
 * (MFMAILSIG).
 */
public class MfMailGlobalInfo {

    private String signatureMedium = "";
    private String signatureSmall = "";
    private String valueListBeginMarker = "";
    private String valueListEndMarker = "";
    private boolean htmlMail = false;
    private String[] guidance = new String[4];
    private List<MfMailStatusSignatureVerySmall> verySmall = new ArrayList<MfMailStatusSignatureVerySmall>();
    private List<String> verySmallMboNames = new ArrayList<String>();

    private MfMailGlobalInfo() {
    }

    /** Reads the settings as they are now. */
    public static MfMailGlobalInfo getGlobalInfo(MXLogger logger, UserInfo ui) throws MXException, RemoteException {
        MfMailGlobalInfo gi = new MfMailGlobalInfo();
        MboSetRemote cfgSet = MXServer.getMXServer().getMboSet("MFMAILCFG", ui);
        MboRemote cfg = cfgSet.getMbo(0);
        if (cfg != null) {
            gi.signatureMedium = cfg.getString("SIGMEDIUM");
            gi.signatureSmall = cfg.getString("SIGSMALL");
            gi.valueListBeginMarker = cfg.getString("VALUELISTBEGIN");
            gi.valueListEndMarker = cfg.getString("VALUELISTEND");
            gi.htmlMail = cfg.getBoolean("HTMLMAIL");
            gi.guidance[1] = cfg.getString("GUIDANCESMALL");
            gi.guidance[2] = cfg.getString("GUIDANCEMEDIUM");
            gi.guidance[3] = cfg.getString("GUIDANCEVERYSMALL");
        } else {
            logger.warn("MfMailGlobalInfo: no MFMAILCFG row, the status update by mail recognizes no mail");
        }
        cfgSet.close();

        MboSetRemote sigSet = MXServer.getMXServer().getMboSet("MFMAILSIG", ui);
        MboRemote sig;
        for (int i = 0; (sig = sigSet.getMbo(i)) != null; i++) {
            String[] keys = sig.getString("KEYCOLUMNS").toUpperCase().split("\\s*,\\s*");
            gi.verySmall.add(new MfMailStatusSignatureVerySmall(sig.getString("SIGNATURE"), keys));
            gi.verySmallMboNames.add(sig.getString("MBONAME"));
        }
        sigSet.close();
        if (logger.isDebugEnabled()) {
            logger.debug("MfMailGlobalInfo: medium=" + gi.signatureMedium + ", small=" + gi.signatureSmall + ", very small=" + gi.verySmallMboNames);
        }
        return gi;
    }

    public String getStatusSignatureMedium() {
        return signatureMedium;
    }

    public String getStatusSignatureSmall() {
        return signatureSmall;
    }

    public String getValueListBeginMarker() {
        return valueListBeginMarker;
    }

    public String getValueListEndMarker() {
        return valueListEndMarker;
    }

    /** Whether reply mails may carry HTML. */
    public boolean isHtmlMail() {
        return htmlMail;
    }

    /** The guidance text for a device class (1 small, 2 medium, 3 very small), or "". */
    public String getGuidance(int deviceClass) {
        return deviceClass >= 1 && deviceClass <= 3 && guidance[deviceClass] != null ? guidance[deviceClass] : "";
    }

    /**
     * The object of the very small signature the subject holds, or null; with keysFollow the
     * signature must be followed by a blank (the key values).
     */
    public String getMboNameFromSubject(String subject, boolean keysFollow) {
        for (MfMailStatusSignatureVerySmall si : verySmall) {
            String sig = si.getSignature().trim();
            int ix = sig.length() > 0 ? subject.indexOf(sig) : -1;
            if (ix >= 0 && (!keysFollow || subject.indexOf(' ', ix + sig.length()) == ix + sig.length())) {
                return verySmallMboNames.get(verySmall.indexOf(si));
            }
        }
        return null;
    }

    /** The very small signature of an object, or null. */
    public MfMailStatusSignatureVerySmall getStatusSignatureVerySmall(String mboName) {
        int ix = verySmallMboNames.indexOf(mboName);
        return ix < 0 ? null : verySmall.get(ix);
    }
}
