package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs the scripts of an attribute launch point for one attribute of one record. A script gets the
 * record (mbo), the value (mbovalue), the current value (thisvalue), the script and launch point
 * names and the service. What it leaves decides the rest: a changed thisvalue is set on the
 * attribute; errorgroup/errorkey (with params) raise that error; a list script may leave
 * listWhere, relationObject/relationWhere, listOrder or its own listMboSet; a validate script
 * leaving callBaseValidate true also runs the validation the attribute has without scripts. With
 * no script name the listener's own list and validation are used.
 */
public class AttributeLaunchPoint
{
    private MboValue mboValue;
    private BaseAttributeLP baseLP;

    public AttributeLaunchPoint(MboValue mboValue, BaseAttributeLP baseLP)
    {
        this.mboValue = mboValue;
        this.baseLP = baseLP;
    }

    public void initValue(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        runScript(scriptName, launchPointName);
    }

    public void init(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        runScript(scriptName, launchPointName);
    }

    public void action(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        runScript(scriptName, launchPointName);
    }

    public void validate(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        if (scriptName == null)
        {
            baseLP.superValidate();
            return;
        }
        Map<String, Object> context = runScript(scriptName, launchPointName);
        if (Boolean.TRUE.equals(context.get(ScriptConstants.VAR_CALL_BASE_VALIDATE)))
        {
            baseLP.superValidate();
        }
    }

    public MboSetRemote getList(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        if (scriptName == null)
        {
            return baseLP.superGetList();
        }
        Map<String, Object> context = runScript(scriptName, launchPointName);
        Object listSet = context.get(ScriptConstants.VAR_LIST_MBOSET);
        if (listSet instanceof MboSetRemote)
        {
            return (MboSetRemote) listSet;
        }
        if (baseLP instanceof MAXTableDomain)
        {
            MAXTableDomain domain = (MAXTableDomain) baseLP;
            Object relationObject = context.get(ScriptConstants.VAR_RELATION_OBJ);
            if (relationObject != null)
            {
                domain.setRelationship(relationObject.toString(), String.valueOf(context.get(ScriptConstants.VAR_RELATION_WHERE)));
            }
            Object listWhere = context.get(ScriptConstants.VAR_LIST_WHERE);
            if (listWhere != null)
            {
                domain.setListCriteria(listWhere.toString());
            }
        }
        MboSetRemote list = baseLP.superGetList();
        Object listOrder = context.get(ScriptConstants.VAR_LIST_ORDER_BY);
        if (list != null && listOrder != null)
        {
            list.setOrderBy(listOrder.toString());
            list.reset();
        }
        return list;
    }

    /**
     * The record chosen from the list gives the attribute its value.
     */
    public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
    {
        String attribute = baseLP instanceof MAXTableDomain ? ((MAXTableDomain) baseLP).getMatchingAttr() : mboValue.getName();
        mboValue.setValue(mbo.getString(attribute), MboConstants.NOACCESSCHECK);
    }

    private Map<String, Object> runScript(String scriptName, String launchPointName) throws MXException, RemoteException
    {
        Map<String, Object> context = new HashMap<String, Object>();
        if (scriptName == null)
        {
            return context;
        }
        Object thisValue = mboValue.isNull() ? null : ScriptUtil.getValueFromMaxType(mboValue.getCurrentValue());
        context.put(ScriptConstants.VAR_MBO, mboValue.getMbo());
        context.put(ScriptConstants.VAR_MBOVALUE, mboValue);
        context.put(ScriptConstants.VAR_THISVALUE, thisValue);
        context.put(ScriptConstants.VAR_SCRIPTNAME, scriptName);
        context.put(ScriptConstants.VAR_LAUNCHPOINT, launchPointName);
        context.put(ScriptConstants.VAR_USERINFO, mboValue.getMbo().getUserInfo());
        ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);

        Object errorKey = context.get(ScriptConstants.VAR_ERRORKEY);
        if (errorKey != null)
        {
            Object params = context.get(ScriptConstants.VAR_PARAMS);
            throw new MXApplicationException(String.valueOf(context.get(ScriptConstants.VAR_ERRORGROUP)), errorKey.toString(),
                    params instanceof Object[] ? (Object[]) params : null);
        }
        Object newValue = context.get(ScriptConstants.VAR_THISVALUE);
        if (newValue != null ? !newValue.equals(thisValue) : thisValue != null)
        {
            ScriptUtil.setValueForMaxType(newValue, mboValue, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
        }
        return context;
    }
}
