package com.ibm.tivoli.maximo.script;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueListener;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.server.event.InternalEventListener;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * One instance exists per registered launch point. Every callback receives all registered events
 * and filters by event name and launch point stage.
 */
@SuppressWarnings("serial")
public class ScriptMboEventListener implements EventListener, InternalEventListener
{
   private String scriptName;
   private String launchPointName;
   private String objectName;
   private String attributeName;

   /**
    * Constructor
    * @param scriptName
    * @param launchPointName
    * @param objectName
    * @param attributeName - for Attribute Events
    */
   public ScriptMboEventListener(String scriptName, String launchPointName, String objectName, String attributeName)
   {
      this.scriptName = scriptName;
      this.objectName = objectName;
      this.attributeName = attributeName;
      this.launchPointName = launchPointName;
   }

   /**
    * Event Action
    * @param em
    * @throws MXException
    */
   public void eventAction(EventMessage em) throws MXException
   {
      // Assumes the event object is an Mbo; any other type throws ClassCastException.
      Mbo mbo = (Mbo)em.getEventObject();

      getLogger().debug(objectName + "ScriptMboEventListener eventAction called." + " for script " + scriptName + " launch point " + launchPointName);

      // if event is of type init
      if (em.getEventName().equalsIgnoreCase("maximo." + objectName + ".init"))
      {
         // if attribute
         if (attributeName != null)
         {
            // get the launch point for this init event
            ScriptLaunchPointInfo launchPointInfo = ScriptCache.getInstance().getScriptInfo(scriptName).getLaunchPoint(launchPointName);
            
            // attach listener for associated type.  For each type of column listener, we have a corresponding Script Class.  This is needed
            // because these listeners have additional methods not included in the normal listener classes.
            MboValueListener mvl = null;
            // check to see if this is MVA
            if (launchPointInfo.isMVA())
            {
                // Built anew on each Mbo init and bound to that record's value, so each record
                // gets its own listener.
                mvl = new ScriptMboValueAdapter(mbo.getMboValue(attributeName));
                setUpScriptForEventPoint(mvl, launchPointInfo, scriptName, launchPointName);
            }
            else if (launchPointInfo.isMTD())
            {
                // ScriptMaxTableDomain keeps only the list script; its other script setters do
                // nothing.
                mvl = new ScriptMaxTableDomain(mbo.getMboValue(attributeName));
                setUpScriptForEventPoint(mvl, launchPointInfo, scriptName, launchPointName);
            }
            // add listener to object's attribute
            mbo.getMboValue(attributeName).addMboValueListener(mvl);
                
         }
         else
         {
            // in normal objects we run the script using our normal route
            Map<String, Object> context = new HashMap<String, Object>();
            try
            {
                  // load the context
                  context.put("mbo", mbo);
                  context.put("scriptName", scriptName);
                  context.put("launchPoint", launchPointName);
                  // The Mbo, script name and launch point reach the script through this context. A
                  // RemoteException is logged and not rethrown; an MXException propagates to the
                  // caller.
                  ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
               }
            catch (RemoteException re)
            {
               getLogger().error(re.getMessage(), re);
            }
            finally
            {
               // make sure we clean the context
               context.clear();
            }
         }
      }
   }

   /**
    * At most one setter runs, checked in the order action, validate, list, init, initAR.
    */
   private void setUpScriptForEventPoint(MboValueListener mvl, ScriptLaunchPointInfo launchPointInfo, 
                                       String scriptName, String launchPointName)
   {
       if (launchPointInfo.isALPAction()) {
           ((BaseAttributeLP) mvl).setActionScript(scriptName, launchPointName);
       }
       else if (launchPointInfo.isALPValidate()) {
           ((BaseAttributeLP) mvl).setValidateScript(scriptName, launchPointName);
       }
       else if (launchPointInfo.isALPList()) {
           ((BaseAttributeLP) mvl).setListScript(scriptName, launchPointName);
       }
       else if (launchPointInfo.isALPInit()) {
           ((BaseAttributeLP) mvl).setInitValueScript(scriptName, launchPointName);
       }
       else if (launchPointInfo.isALPInitAR()) {
           ((BaseAttributeLP) mvl).setInitARScript(scriptName, launchPointName);
       }
   }

   // we need to implement the eventValidate method to test for APPVALIDATE
   public boolean eventValidate(EventMessage em) throws MXException
   {
       getLogger().debug("ScriptMboEventListener eventValidate");
       MboRemote mbo = (MboRemote)em.getEventObject();

       getLogger().debug(objectName + "ScriptMboEventListener eventValidate called." );
       
       Map<String, Object> context = new HashMap<String, Object>();
       // equalsIgnoreCase is required because the appvalidate event is registered with a
       // lowercased object name.
       try
       {
          // if event is of type appvalidate
          if (em.getEventName().equalsIgnoreCase("maximo." + objectName
                + ".appvalidate"))
          {
             getLogger().info("ScriptMboEventListener Event " + em.getEventName() + " has been fired for script "
                                    + scriptName + " launch point " + launchPointName);
             // run the script
             context.put("mbo", mbo);
             context.put("scriptName", scriptName);
             context.put("launchPoint", launchPointName);
             ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
          }
       }
       catch (RemoteException re)
       {
          getLogger().error(re.getMessage(), re);
       }
       finally
       {
          // make sure we clean the context
          context.clear();
       }
       // Returns true whether or not the name matched or a RemoteException was logged.
       return true;
   }

   // we will also implement the EventListener interface here so we can
   // handle post commit type scripts
   public void postCommitEventAction(EventMessage em) throws MXException
   {
       getLogger().debug("ScriptMboEventListener postCommitEventAction");
       MboRemote mbo = (MboRemote)em.getEventObject();

       getLogger().debug(objectName + "ScriptMboEventListener preSaveEventAction called." );
       
       // get the launch point for this event
       ScriptLaunchPointInfo launchPointInfo = ScriptCache.getInstance().getScriptInfo(scriptName).getLaunchPoint(launchPointName);

       // if it's not a postcommit type then forget it
       if (!launchPointInfo.isPostCommit())
       {
           // The same listener gets add, update and delete callbacks for every stage, so this
           // check limits the script to its configured stage. It is not per event type: any
           // post-commit flag lets all three events through.
           return;
       }

       // A fresh context is used per call and cleared in finally, so no Mbo reference outlives the
       // call.
       Map<String, Object> context = new HashMap<String, Object>();
       try
       {
          // if event is of type add, update or delete
          if (em.getEventName().equalsIgnoreCase("maximo." + objectName
                + ".add") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                        + ".update") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                                + ".delete"))
          {
             getLogger().info("ScriptMboEventListener Event " + em.getEventName() + " has been fired for script "
                                    + scriptName + " launch point " + launchPointName);
             // run the script
             context.put("mbo", mbo);
             context.put("scriptName", scriptName);
             context.put("launchPoint", launchPointName);
             ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
          }
       }
       catch (RemoteException re)
       {
          getLogger().error(re.getMessage(), re);
       }
       finally
       {
          // make sure we clean the context
          context.clear();
       }
   }   
    

   // we also need to implement the InternalEventListener interface here so we can handle these types
   // of scripts
   public void preSaveEventAction(EventMessage em) throws MXException
   {
       getLogger().debug("ScriptMboEventListener preSaveEventAction");
       MboRemote mbo = (MboRemote)em.getEventObject();

       getLogger().debug(objectName + "ScriptMboEventListener preSaveEventAction called." );
       
       // get the launch point for this event
       ScriptLaunchPointInfo launchPointInfo = ScriptCache.getInstance().getScriptInfo(scriptName).getLaunchPoint(launchPointName);

       // if it's not a presave type then forget it
       if (!launchPointInfo.isPreSave())
       {
           // Same stage filter as in postCommitEventAction, for the pre-save flags.
           return;
       }

       Map<String, Object> context = new HashMap<String, Object>();
       try
       {
          // if event is of type update, add or delete
          if (em.getEventName().equalsIgnoreCase("maximo." + objectName
                + ".add") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                        + ".update") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                                + ".delete"))
          {
             getLogger().info("ScriptMboEventListener Event " + em.getEventName() + " has been fired for script "
                                    + scriptName + " launch point " + launchPointName);
             // run the script
             context.put("mbo", mbo);
             context.put("scriptName", scriptName);
             context.put("launchPoint", launchPointName);
             ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
          }
       }
       catch (RemoteException re)
       {
          getLogger().error(re.getMessage(), re);
       }
       finally
       {
          // make sure we clean the context
          context.clear();
       }
   }

   /**
    * The logger is looked up by name on every call.
    */
   protected MXLogger getLogger()
   {
      return MXLoggerFactory.getLogger("maximo.script");
   }

   /**
    * This hook only logs; pre-save scripts run from preSaveEventAction.
    */
   public void preSaveInternalEventAction(EventMessage em) throws MXException
   {
       getLogger().debug("ScriptMboEventListener postSaveInternalEventAction");
       
   }

   public void postSaveInternalEventAction(EventMessage em) throws MXException
   {
       getLogger().debug("ScriptMboEventListener postSaveInternalEventAction");
       MboRemote mbo = (MboRemote)em.getEventObject();

       getLogger().debug(objectName + "ScriptMboEventListener preSaveEventAction called." );
       
       // get the launch point for this event
       ScriptLaunchPointInfo launchPointInfo = ScriptCache.getInstance().getScriptInfo(scriptName).getLaunchPoint(launchPointName);

       // if it's not a postsave type then forget it
       if (!launchPointInfo.isPostSave())
       {
           // Same stage filter as in postCommitEventAction, for the post-save flags.
           return;
       }

       Map<String, Object> context = new HashMap<String, Object>();
       try
       {
          // if event is of type add, update or delete
          if (em.getEventName().equalsIgnoreCase("maximo." + objectName
                + ".add") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                        + ".update") || em.getEventName().equalsIgnoreCase("maximo." + objectName
                                + ".delete"))
          {
             getLogger().info("ScriptMboEventListener Event " + em.getEventName() + " has been fired for script "
                                    + scriptName + " launch point " + launchPointName);
             // run the script
             context.put("mbo", mbo);
             context.put("scriptName", scriptName);
             context.put("launchPoint", launchPointName);
             ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
          }
       }
       catch (RemoteException re)
       {
          getLogger().error(re.getMessage(), re);
       }
       finally
       {
          // make sure we clean the context
          context.clear();
       }
   }
}
