package com.ibm.tivoli.maximo.mfmail;

/**
 * A subject signature of very small device mails (MFMAILSIG): the signature and the key columns of
 * the object it updates, whose values follow it in the subject.
 */
public class MfMailStatusSignatureVerySmall {

    private String signature;
    private String[] keyColumns;

    public MfMailStatusSignatureVerySmall(String signature, String[] keyColumns) {
        this.signature = signature;
        this.keyColumns = keyColumns;
    }

    public String getSignature() {
        return signature;
    }

    public String[] getKeyColumns() {
        return keyColumns;
    }
}
