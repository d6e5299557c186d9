package com.ibm.tivoli.maximo.script;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.server.MXServer;
import psdi.server.event.EventTopicTree;
import psdi.util.MXException;

/**
 * Records each event registration by script name and launch point name, so that unregistering can
 * hand back the id that register returned.
 */
public class ScriptListenerManager
{
    // map of scriptname, map of launchpointnames, map of mboevents and an eventid 
   private Map<String, Map<String, Map<String, Integer>>> eventMap = new HashMap<String, Map<String, Map<String, Integer>>>();

   /**
    * Constructor
    */
   public ScriptListenerManager()
   {
   }

   /**
    * Register a Script with a launch point as a listener
    * @param scriptName - script name
    * @param launchPointInfo - launch point attributes
    * @throws MXException
    */
   public void registerScriptAsListener(String scriptName, ScriptLaunchPointInfo launchPointInfo) throws MXException
   {
      EventTopicTree evt = MXServer.getEventTopicTree();

      // look for eventmap for this scriptname
      Map<String, Map<String, Integer>> lpEventMap = eventMap.get(scriptName);
      if (lpEventMap == null)
      {
         // create if none already exists
         lpEventMap = new HashMap<String, Map<String, Integer>>();
         // The script entry is created even if no event ends up registered for it.
         eventMap.put(scriptName, lpEventMap);
      }
      // get the object name from the launchpoint
      String objectName = launchPointInfo.getMboName();

      // A new id map is built on every call, so registering the same launch point name again
      // replaces its stored ids.
      Map<String, Integer> lpEventIds = new HashMap<String, Integer>();
      // if launch point is defined as an OBJECT type
      if (launchPointInfo.getType().equals("OBJECT"))
      {
         // create our custom listener
         ScriptMboEventListener listener = new ScriptMboEventListener(scriptName, launchPointInfo.getName(), objectName, null);
         // if launchpoint is defined as ON INIT
         if (launchPointInfo.isOnMboInit())
         {
            if (ScriptCache.SCRIPTLOGGER.isDebugEnabled())
            {
               ScriptCache.SCRIPTLOGGER.debug(
                        "ScriptListenerManager:: adding script listener for init of " + objectName + " for script " + scriptName);
            }
            // register for init of MBO object
            String eventName = "maximo." + objectName + ".init";
            // Keep the returned id; unregistering needs both the event name and this id.
            int eventId = evt.register(eventName, listener, true);
            // keep track of the event
            lpEventIds.put(eventName, eventId);
         }
         // if launchpoint is defined as ON ADD
         if (launchPointInfo.isOnMboAdd())
         {
            if (ScriptCache.SCRIPTLOGGER.isDebugEnabled())
            {
               ScriptCache.SCRIPTLOGGER.debug(
                        "ScriptListenerManager:: adding script listener for add of " + objectName + " for script " + scriptName);
            }
            // register for add of MBO object
            String eventName = "maximo." + objectName + ".add";
            int eventId = evt.register(eventName, listener, true);
            // keep track of the event
            lpEventIds.put(eventName, eventId);
         }
         // if launchpoint is defined as ON UPDATE
         if (launchPointInfo.isOnMboUpdate())
         {
            if (ScriptCache.SCRIPTLOGGER.isDebugEnabled())
            {
               ScriptCache.SCRIPTLOGGER.debug(
                        "ScriptListenerManager:: adding script listener for update of " + objectName + " for script " + scriptName);
            }
            // register for update of MBO object
            String eventName = "maximo." + objectName + ".update";
            int eventId = evt.register(eventName, listener, true);
            // keep track of the event
            lpEventIds.put(eventName, eventId);
         }
         // if launchpoint is defined as ON DELETE
         if (launchPointInfo.isOnMboDelete())
         {
            if (ScriptCache.SCRIPTLOGGER.isDebugEnabled())
            {
               ScriptCache.SCRIPTLOGGER.debug(
                        "ScriptListenerManager:: adding script listener for delete of " + objectName + " for script " + scriptName);
            }
            // register for delete of MBO object
            String eventName = "maximo." + objectName + ".delete";
            int eventId = evt.register(eventName, listener, true);
            // keep track of the event
            lpEventIds.put(eventName, eventId);
         }
         // if launchpoint is defined as ON APPVALIDATE
         if (launchPointInfo.isOnMboAppValidate())
         {
            if (ScriptCache.SCRIPTLOGGER.isDebugEnabled())
            {
               ScriptCache.SCRIPTLOGGER.debug(
                        "ScriptListenerManager:: adding script listener for appValidate of " + objectName + " for script " + scriptName);
            }
            // register for appvalidate of MBO object
            String eventName = "maximo." + objectName.toLowerCase() + ".appvalidate";
            int eventId = evt.register(eventName, listener, true);
            // keep track of the event
            lpEventIds.put(eventName, eventId);
         }
      }
      // if launchpoint is defined as an ATTRIBUTE type
      else if (launchPointInfo.getType().equals("ATTRIBUTE"))
      {
         // An attribute launch point always hooks the object's init event. The value listener is
         // attached to each Mbo as it initializes.
         String mboAttributeName = launchPointInfo.getAttributeName();
         // create custom listener
         ScriptMboEventListener listener = new ScriptMboEventListener(scriptName, launchPointInfo.getName(), objectName,
                  mboAttributeName);
         // register to listen for the init for the MBO object
         String eventName = "maximo." + objectName + ".init";
         int eventId = evt.register(eventName, listener, true);
         lpEventIds.put(eventName, eventId);
      }
      // if events found for this launchpoint
      if (lpEventIds.size() > 0)
      {
         // place events into map
         lpEventMap.put(launchPointInfo.getName(), lpEventIds);
      }
   }

   /**
    * Unregisters all listeners
    * @throws MXException
    */
   public void unregisterAllListeners() throws MXException
   {
      // get a list of all of the script names that have event listeners registered
      Set<String> scriptSet = eventMap.keySet();
      // for each script
      for (String scriptName : scriptSet)
      {
         // unregister all of its listeners
         unregisterListeners(scriptName, false);
      }
      // Clearing happens after the loop, with remove=false passed above, because removing keys
      // while iterating the keySet would throw ConcurrentModificationException.
      eventMap.clear();
   }

   /**
    * Unregister launch points from listeners
    * @param scriptName - script name
    * @param remove - remove this script or remove interior events only
    * @throws MXException
    */
   public void unregisterListeners(String scriptName, boolean remove) throws MXException
   {
      // look for list of listenmap, if not found then return
      Map<String, Map<String, Integer>> objListenMap = remove ? eventMap.remove(scriptName) : eventMap.get(scriptName);
      // An unknown script name is a no-op.
      if (objListenMap == null)
      {
         return;
      }

      // for each launch point of this script
      Iterator<String> itr = objListenMap.keySet().iterator();
      while (itr.hasNext())
      {
         // actually do the unregister
         String lpName = itr.next();
         Map<String, Integer> listEvtIds = objListenMap.get(lpName);
         unregisterListener(listEvtIds);
      }
   }

   /**
    * Unregister event listener
    * @param listEvtIds - launch point map
    * @throws MXException
    */
   private void unregisterListener(Map<String, Integer> listEvtIds) throws MXException
   {
      // Each stored entry is the same event name and id pair saved by registerScriptAsListener.
      EventTopicTree evt = MXServer.getEventTopicTree();
      // get list of events from launch points
      Set<Map.Entry<String, Integer>> entrySet = listEvtIds.entrySet();
      // for each event
      for (Map.Entry<String, Integer> entry : entrySet)
      {
         // remove event
         evt.unregister(entry.getKey(), entry.getValue(), true);
      }
   }
}
