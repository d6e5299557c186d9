package psdi.iface.mos;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The default definition class of an object structure: the outbound rules applied to each Mbo as
 * it is serialized. Every Mbo is processed with all its columns; subclasses (named in
 * MAXINTOBJECT.DEFCLASS) override the rules.
 */
public class MosDefinitionImpl implements MosConstants {
    protected String osName;

    protected MboRemote osPrimaryMbo;

    public MosDefinitionImpl() {
    }

    public void setOSName(String osName) {
        this.osName = osName;
    }

    /** The primary Mbo of the message now serialized. */
    public void setOSPrimaryMbo(MboRemote mbo) {
        this.osPrimaryMbo = mbo;
    }

    /**
     * Decides whether the Mbo is serialized (a MosConstants result); may put column values that
     * replace the Mbo's into ovrdColValueMap.
     */
    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException {
        return PROCESS;
    }

    /** Names of the columns of the Mbo that are left out; null for none. */
    public Set<String> getColumnsToSkip(MboRemote mbo) throws MXException, RemoteException {
        return null;
    }

    /** Script rule that may change the result of checkBusinessRules; NOCHANGE here. */
    public int scriptSkipMboRules(MboRemote mbo, MosDetailInfo mosDetInfo) throws MXException, RemoteException {
        return NOCHANGE;
    }

    /** Script rule that may change the columns to skip; returns them unchanged here. */
    public Set<String> scriptSkipColRules(MboRemote mbo, MosDetailInfo mosDetInfo, Set<String> colsToSkip)
            throws MXException, RemoteException {
        return colsToSkip;
    }

    /** Script rule that may override column values; none here. */
    public void scriptOverrideRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException {
    }

    /** Runs after the columns of the Mbo are serialized; nothing here. */
    public void postSerializationRules(MboRemote mbo, MosDetailInfo mosDetInfo) throws MXException, RemoteException {
    }
}
