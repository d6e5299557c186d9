/*
 * Holds one script launch point's settings and turns its event bit mask into boolean flags once,
 * in the constructor, so callers ask predicate methods instead of testing bits. For an OBJECT
 * launch point every set bit turns on its own flag. For an ATTRIBUTE launch point at most one flag
 * is chosen. The predicates then group flags by event (add, update, delete, at any stage) or by
 * stage (pre-save, post-save, post-commit). There are no setters, so the flags never change after
 * construction.
 */
package com.ibm.tivoli.maximo.script;

import java.util.HashMap;
import java.util.Map;

import psdi.util.BitFlag;

public class ScriptLaunchPointInfo
{
    private boolean active = true;
    private String name;
    private String type;
    private String mboName;
    private long mboEvent;
    private String attributeName;
    private String expression;
    private Map <String, ScriptParamInfo> scriptParams = new HashMap<String, ScriptParamInfo>();
    // object event launchpoint types:
    // validate
    private boolean onMboAppValidate = false;
    // init
    private boolean onMboInit = false;
    // add
    private boolean onMboAdd = false;
    // delete
    private boolean onMboDelete = false;
    // update
    private boolean onMboUpdate = false;
    // add post save
    private boolean onMboAddPostSave = false;
    // delete post save
    private boolean onMboDeletePostSave = false;
    // update post save
    private boolean onMboUpdatePostSave = false;
    // add post commit
    private boolean onMboAddPostCommit = false;
    // delete post commit
    private boolean onMboDeletePostCommit = false;
    // update post commit
    private boolean onMboUpdatePostCommit = false;
    // attribute event launchpoint types:
    // MVA
        // MVA validate
        private boolean onMVAValidate = false;
        // MVA action
        private boolean onMVAAction = false;
        // MVA init
        private boolean onMVAInit = false;
        // MVA initAR
        private boolean onMVAInitAR = false;
    // MTD List
        private boolean onMTDList = false;
        
     // object event launchpoint types:
     // can add
    private boolean onMboCanAdd = false;
     // can delete
    private boolean onMboCanDelete = false;

    /**
     * Type must not be null, since the type.equals calls below would throw NullPointerException;
     * the comparisons are case-sensitive.
     */
    ScriptLaunchPointInfo(String name, String type, String mboName, long mboEvent, 
            String attributeName, String expression, boolean active, 
            Map<String, ScriptParamInfo> scriptParams)
    {
        this.name = name;
        this.type = type;
        this.mboName = mboName;
        this.mboEvent = mboEvent;
        this.attributeName = attributeName;
        this.expression = expression;
        // This replaces the default empty map with the caller's map reference, so getScriptParams
        // later returns that same object.
        this.scriptParams = scriptParams;
        this.active = active;
        
        BitFlag bitFlag = new BitFlag(mboEvent);
        // A type other than OBJECT or ATTRIBUTE leaves every event flag false, so all the
        // predicates below return false.
        if (type.equals("OBJECT"))
        {
            // These tests are independent, so one mask can enable several object events at once,
            // for example add and update post-commit together.
            if (bitFlag.isFlagSet(ScriptConstants.OE_INIT))
                onMboInit = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_ADD))
                onMboAdd = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_UPDATE))
                onMboUpdate = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_DELETE))
                onMboDelete = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_ADD_POSTSAVE))
                onMboAddPostSave = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_UPDATE_POSTSAVE))
                onMboUpdatePostSave = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_DELETE_POSTSAVE))
                onMboDeletePostSave = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_ADD_POSTCOMMIT))
                onMboAddPostCommit = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_UPDATE_POSTCOMMIT))
                onMboUpdatePostCommit = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_DELETE_POSTCOMMIT))
                onMboDeletePostCommit = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_APPVALIDATE))
                onMboAppValidate = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_CANADD))
                onMboCanAdd = true;
            if (bitFlag.isFlagSet(ScriptConstants.OE_CANDELETE))
                onMboCanDelete = true;
        }
        else if (type.equals("ATTRIBUTE"))
        {
            // Validate needs an exact match of the whole mask; any other mask goes through the
            // else chain, where only the first matching bit wins, checked in the order action,
            // init, initAR, list. A mask with both the action and init bits sets only onMVAAction.
            if (mboEvent == ScriptConstants.ALP_MVA_VALIDATE)
            {
                onMVAValidate = true;
            }
            else
            {
                if (bitFlag.isFlagSet(ScriptConstants.ALP_MVA_ACTION))
                    onMVAAction = true;
                else if (bitFlag.isFlagSet(ScriptConstants.ALP_MVA_INIT))
                    onMVAInit = true;
                else if (bitFlag.isFlagSet(ScriptConstants.ALP_MVA_INITRESTRICTION))
                    onMVAInitAR = true;
                else if (bitFlag.isFlagSet(ScriptConstants.ALP_MTD_LIST))
                    onMTDList = true;
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }
    
    public String getMboName()
    {
        return mboName;
    }
    
    public long getMboEvent()
    {
        return mboEvent;
    }
    
    public String getAttributeName()
    {
        return attributeName;
    }
    
    public boolean isActive()
    {
        return active;
    }
    
    public String getExpression()
    {
        return expression;
    }
    
    /**
     * Returns the map given to the constructor itself, so changes the caller makes to it are seen
     * here too.
     */
    public Map<String, ScriptParamInfo> getScriptParams()
    {
        return scriptParams;
    }
    
    public boolean isOnMboAppValidate()
    {
        return onMboAppValidate;
    }
    
    public boolean isOnMboInit()
    {
        return onMboInit;
    }

    /**
     * This is true for add at any stage. A launch point with only OE_ADD_POSTCOMMIT still reports
     * true here, and isPostCommit then tells which stage applies.
     */
    public boolean isOnMboAdd()
    {
        return (onMboAdd || onMboAddPostSave || onMboAddPostCommit);
    }

    public boolean isOnMboUpdate()
    {
        return (onMboUpdate || onMboUpdatePostSave || onMboUpdatePostCommit);
    }

    public boolean isOnMboDelete()
    {
        return (onMboDelete || onMboDeletePostSave || onMboDeletePostCommit);
    }
    
    /**
     * Unlike isOnMboAdd and its siblings, this counts only the plain pre-save flags, so a
     * post-save-only launch point returns false.
     */
    public boolean isPreSave()
    {
        return (onMboAdd || onMboUpdate || onMboDelete);
    }

    public boolean isPostSave()
    {
        return (onMboAddPostSave || onMboUpdatePostSave || onMboDeletePostSave);
    }
    
    public boolean isPostCommit()
    {
        return (onMboAddPostCommit || onMboUpdatePostCommit || onMboDeletePostCommit);
    }

    /**
     * Since attribute decoding sets at most one flag, isMVA and isMTD are never both true for one
     * launch point.
     */
    public boolean isMVA()
    {
        return (onMVAAction || onMVAInit || onMVAValidate || onMVAInitAR);
    }
    
    public boolean isMTD()
    {
        return (onMTDList);
    }

    public boolean isALPValidate()
    {
        return (onMVAValidate);
    }
    
    public boolean isALPAction()
    {
        return (onMVAAction);
    }
    
    public boolean isALPInit()
    {
        return (onMVAInit);
    }
    
    public boolean isALPInitAR()
    {
        return (onMVAInitAR);
    }
    
    /**
     * This reads the same field as isMTD.
     */
    public boolean isALPList()
    {
        return (onMTDList);
    }
    
    public boolean isMboCanAdd()
    {
        return (onMboCanAdd);
    }

    public boolean isMboCanDelete()
    {
        return (onMboCanDelete);
    }
}
