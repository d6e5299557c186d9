/*
 * Static helpers for OSLC resource query records, with no shared state. processRules sets field
 * flags so that only one of a clause name and a script name is entered, and checkValidation
 * rejects records that have both or neither. getApps finds the applications whose main table is
 * the primary object of the owning resource's object structure. asWhereStringList turns such name
 * sets into a parenthesised, quoted list for a WHERE clause, and generateURI derives property URIs
 * under BASE_URI.
 */
package com.ibm.tivoli.maximo.oslc.provider.app.strategy;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Centralizes some useful functions used by the
 * internal OSLCRESOURCEQUERY object implementations.
 * <p/>
 * This includes generating WHERE fragments of
 * <code>"(<i>string</i>, <i>string</i>, <i>...</i>)"</code>.
 */
public abstract class OSLCQueryStrategy {

    private static final String CLAUSENAME_ATTRIBUTENAME = "CLAUSENAME";
    private static final String SCRIPTNAME_ATTRIBUTENAME = "SCRIPTNAME";

    public static final String ERROR_GROUP = "oslc";
    public static final String ERROR_MESSAGE = "select_either";

    /**
     * Prefix for every URI from generateURI; the key part is appended directly after the trailing
     * #.
     */
    public static final String BASE_URI = "http://jazz.net/ns/ism/smarter_physical_infrastructure#";

    /**
     * A private constructor on an abstract class means nothing can create an instance, and all
     * members are static.
     */
    private OSLCQueryStrategy() {
    }

    // logic over attributes
    public static boolean isClauseEmpty(MboRemote mbo) throws RemoteException, MXException {
        // A null attribute and an empty string both count as empty.
        return mbo.isNull(CLAUSENAME_ATTRIBUTENAME) || mbo.getString(CLAUSENAME_ATTRIBUTENAME).length() == 0;
    }

    public static boolean isScriptEmpty(MboRemote mbo) throws RemoteException, MXException {
        return mbo.isNull(SCRIPTNAME_ATTRIBUTENAME) || mbo.getString(SCRIPTNAME_ATTRIBUTENAME).length() == 0;
    }

    /**
     * If both are empty, both fields are editable and the 135L flags are cleared on each. If the
     * clause is filled, it is required and editable, while the script is made not required, nulled
     * and locked; a filled script is handled the same way in reverse. If both are filled, the
     * clause branch wins: clause 'C1' with script 'S1' leaves clause 'C1' and a null, read-only
     * script.
     */
    public static void processRules(MboRemote mbo) throws RemoteException, MXException {
        boolean clauseEmpty = isClauseEmpty(mbo);
        boolean scriptEmpty = isScriptEmpty(mbo);

        if (clauseEmpty && scriptEmpty) {
            mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, 135L, false);
            mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, 135L, false);
            mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, MboConstants.READONLY, false);
            mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, MboConstants.READONLY, false);
            return;
        } else
            if (!clauseEmpty) {
                mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, MboConstants.REQUIRED, true);
                mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, MboConstants.READONLY, false);

                mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, MboConstants.REQUIRED, false);
                mbo.setValueNull(SCRIPTNAME_ATTRIBUTENAME, 11L);
                mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, MboConstants.READONLY, true);
                return;
            } else
                if (!scriptEmpty) {
                    mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, MboConstants.REQUIRED, true);
                    mbo.setFieldFlag(SCRIPTNAME_ATTRIBUTENAME, MboConstants.READONLY, false);

                    mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, MboConstants.REQUIRED, false);
                    mbo.setValueNull(CLAUSENAME_ATTRIBUTENAME, 11L);
                    mbo.setFieldFlag(CLAUSENAME_ATTRIBUTENAME, MboConstants.READONLY, true);
                    return;
                }
    }

    /**
     * @throws MXApplicationException either scriptname or clausename must be provided (one but not both or neither)
     */
    public static void checkValidation(MboRemote mbo) throws RemoteException, MXException {
        // Exactly one of the two must be filled; both filled and both empty raise the same
        // oslc/select_either error.
        boolean clauseFilled = !isClauseEmpty(mbo);
        boolean scriptFilled = !isScriptEmpty(mbo);

        if (clauseFilled && scriptFilled) {
            throw new MXApplicationException(ERROR_GROUP, ERROR_MESSAGE);
        } else
            if (!clauseFilled && !scriptFilled) {
                throw new MXApplicationException(ERROR_GROUP, ERROR_MESSAGE);
            }
    }

    /**
     * Returns an empty set when the owner is missing or not based on OSLCRESOURCE, when
     * INTOBJECTNAME is blank, or when the structure's primary object name is blank. Otherwise it
     * returns the APP values of the MAXAPPS rows whose maintbname equals that object name.
     */
    public static Set<String> getApps(MboSetRemote oslcQuerySet) throws MXException, RemoteException {
        final MboRemote owner = oslcQuerySet.getOwner();
        if (owner != null && owner.isBasedOn("OSLCRESOURCE")) {
            final String intobjectname = owner.getString("INTOBJECTNAME");
            if (intobjectname != null && intobjectname.length() != 0) {
                final String objectName = getCachedObjectName(intobjectname);
                if (objectName != null && objectName.length() != 0) {
                    final MXServer mxServer = MXServer.getMXServer();
                    final MboSetRemote maxAppsSet = mxServer.getMboSet("MAXAPPS", oslcQuerySet.getUserInfo());
                    // Single quotes are doubled for the SQL literal, so object O'X gives
                    // maintbname='O''X'.
                    maxAppsSet.setWhere("maintbname='" + objectName.replace("'", "''") + "'");
                    maxAppsSet.setFlag(39L, true);
                    // reset runs the query with the new where clause before any rows are read.
                    maxAppsSet.reset();
                    final String APP_ATTRIBUTENAME = "APP";
                    try {
                        return collectToStringSet(maxAppsSet, APP_ATTRIBUTENAME);
                    } finally {
                        maxAppsSet.close();
                    }
                }
                return Collections.emptySet();
            }
            return Collections.emptySet();
        }
        return Collections.emptySet();
    }

    /**
     * Resolves an object structure name to the name of its primary object through
     * ObjectStructureCache.
     */
    private static String getCachedObjectName(String intobjectname) throws MXException {
        ObjectStructureCache cache = ObjectStructureCache.getInstance();
        MosInfo mosInfo = cache.getMosInfo(intobjectname);
        MosDetailInfo primaryDetailInfo = mosInfo.getPrimaryMosDetailInfo();
        return primaryDetailInfo.getObjectName();
    }

    /**
     * Walks every Mbo of the set and keeps each non-empty value of the attribute. Duplicates
     * collapse, and the result has no defined order.
     */
    public static Set<String> collectToStringSet(MboSetRemote mboSet, String attributeName) throws MXException,
    RemoteException {
        Set<String> result = new HashSet<String>();
        for (final MboRemote mbo : new IterableMboSet(mboSet)) {
            final String value = mbo.getString(attributeName);
            if (value != null && value.length() != 0) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * An empty collection gives "()". Otherwise each string is quoted with its inner quotes
     * doubled, so [A, B'C] gives ('A','B''C').
     */
    public static String asWhereStringList(Collection<String> strings) {
        if (strings.size() == 0) {
            return "()";
        }
        final StringBuffer sb = new StringBuffer().append('(');
        for (final String string : strings) {
            sb.append('\'').append(string.replaceAll("'", "''")).append('\'').append(',');
        }
        // Drops the comma left after the last item.
        sb.deleteCharAt(sb.length() - 1);
        sb.append(')');
        return sb.toString();
    }

    /**
     * Builds a URI for the given key below {@link #BASE_URI}; whitespace in the key
     * becomes underscores, the key is lower-cased and URL-encoded.
     */
    public static String generateURI(String key) {
        try {
            return BASE_URI + forURIUsage(key);
        } catch (UnsupportedEncodingException e) {
            MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);  //$NON-NLS-1$
            return "";
        }
    }

    private static String forURIUsage(String key) throws UnsupportedEncodingException {
        // Whitespace becomes underscores before encoding, so it is not turned into plus signs;
        // 'Asset Type/X' becomes 'asset_type%2Fx'.
        return URLEncoder.encode(key.replaceAll("\\s", "_").toLowerCase(), "utf-8");
    }
}
