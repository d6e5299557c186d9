package com.ibm.tivoli.maximo.mfmail;

/**
 * The control row (MFMAILST) a status update mail is handled by: the attributes a medium mail may
 * change, the next status, the reply templates and whether more mail is expected after it.
 */
public class MfMailSTCtrlInfo {

    private String attributesList = null;
    private String nextStatus = null;
    private String replyTemplate = null;
    private String replyTemplateForNoStChange = null;
    private boolean moreMail = false;

    /** The control row of the current status (getControlEntry). */
    public MfMailSTCtrlInfo(String mboName, String attributesList, String replyTemplate, String replyTemplateForNoStChange) {
        this.attributesList = attributesList;
        this.replyTemplate = replyTemplate;
        this.replyTemplateForNoStChange = replyTemplateForNoStChange;
    }

    /** The row of a chosen status number (getNextStatus). */
    public MfMailSTCtrlInfo(String attributesList, String nextStatus, String replyTemplate, boolean moreMail) {
        this.attributesList = attributesList;
        this.nextStatus = nextStatus;
        this.replyTemplate = replyTemplate;
        this.moreMail = moreMail;
    }

    public String getAttributesList() {
        return attributesList;
    }

    public void setAttributesList(String attributesList) {
        this.attributesList = attributesList;
    }

    public String getNextStatus() {
        return nextStatus;
    }

    public void setNextStatus(String nextStatus) {
        this.nextStatus = nextStatus;
    }

    public String getReplyTemplate() {
        return replyTemplate;
    }

    public void setReplyTemplate(String replyTemplate) {
        this.replyTemplate = replyTemplate;
    }

    public String getReplyTemplateForNoStChange() {
        return replyTemplateForNoStChange;
    }

    public boolean isMoreMail() {
        return moreMail;
    }

    public void setMoreMail(boolean moreMail) {
        this.moreMail = moreMail;
    }
}
