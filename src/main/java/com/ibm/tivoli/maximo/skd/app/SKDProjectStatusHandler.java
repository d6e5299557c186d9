package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.server.AppService;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Scheduler project's status handler.
 *
 */
public class SKDProjectStatusHandler extends StatusHandler
{
    /**
     * The owning project, kept so the handler can read and write its fields; it is the same object
     * handed to the superclass.
     */
    private StatefulMbo parent = null;

    /** Draft status of Project */
    private String DRAFT = "DRAFT";

    /** Approved status of Project. */
    private String APPR = "APPR";

    /** Closed status of Project. */
    private String CLOSE = "CLOSE";

    /**
     * Row and column indexes into statusChangeMatrix; they must match the values returned by
     * convertStatusToInt.
     */
    static final int Draft = 0;
    static final int Appr = 1;
    static final int Close = 2;

    /**
     * Constructor for "SKDProjectStatusHandler".
     *
     * @param sm StatefulMbo the owning object.
     *
     */
    public SKDProjectStatusHandler(StatefulMbo sm)
    {
        super(sm);
        parent = sm;
    }

    /**
     * Rows are the current status and columns the desired status. Draft and approved projects may
     * move to any status, but a closed project may move to none, not even CLOSE. For example,
     * statusChangeMatrix[Appr][Draft] is true.
     */
    public static boolean[][] statusChangeMatrix =
        // D      A      Cl
        {{true, true, true},   // Draft
         {true, true, true},   // Appr
         {false, false, false}}; // Closed

    /**
     * Maps an internal status, ignoring case, to its matrix index; any other value gives -1.
     */
    static int convertStatusToInt(String internalStatus)
    {
         if (internalStatus.equalsIgnoreCase("DRAFT"))
           return SKDProjectStatusHandler.Draft;
         if (internalStatus.equalsIgnoreCase("APPR"))
           return SKDProjectStatusHandler.Appr;
         if (internalStatus.equalsIgnoreCase("CLOSE"))
           return SKDProjectStatusHandler.Close;

         //else
         return -1;
    }

    public void checkStatusChangeAuthorization(String desiredExternalStatus)
    throws MXException, RemoteException
    {
        // Option names are internal status values, so the external value is translated through the
        // SCHDSTATUS domain first.
        String desiredMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", desiredExternalStatus);
        checkUserSecurity(desiredMaxStatus);
    }

    /**
     * Determines if the requested status change is a possible one
     *  based on StatusChangeMatrix. Throws an Exception if not.
     */
    private void possibleStatusChange(String currentMaxStatus, String desiredMaxStatus)
            throws MXException, RemoteException
    {
        // Both arguments must already be internal statuses; the current status picks the row and
        // the desired one the column.
        if(statusChangeMatrix[convertStatusToInt(currentMaxStatus)][convertStatusToInt(desiredMaxStatus)] != true)
            throw new MXApplicationException("scheduler", "invalidstatuschange");
    }

    public void checkUserSecurity(String desiredMaxStatus) throws MXException, RemoteException
    {
      // Defaults to the application-level check against the user's profile.
      checkUserSecurity(desiredMaxStatus, true);
    }

    /**
     * Security check if the current user can change the status of a SKDProject.
     * The security check is done on the source app.
     */
    public void checkUserSecurity(String desiredMaxStatus,boolean applevel)
        throws MXException, RemoteException
    {
        // With no application on the owning set, no security check is made at all.
        String application    = parent.getThisMboSet().getApp();

        //If there is no app passed then just return
        if(application==null || application.equals(""))
          return;

        // The option name is the internal status itself. Any other status leaves it null, and the
        // application-level check then always refuses.
        String optionName = null;
        if (desiredMaxStatus.equals(this.DRAFT))
          optionName = this.DRAFT;
        else if (desiredMaxStatus.equals(this.APPR))
          optionName = this.APPR;
        else if (desiredMaxStatus.equals(this.CLOSE))
               optionName = this.CLOSE;

        // At application level the user's profile must grant the option; otherwise the check is
        // delegated to the project's signature option check.
        if (applevel)
        {
          ProfileRemote p = parent.getMboServer().getProfile(parent.getUserInfo());
          if ((optionName==null) || (p.getAppOptionAuth(application, optionName, null)!=true))
          {
              throw new MXAccessException("access", "notauthorized");
          }
        }
        else
          parent.sigOptionAccessAuthorized(optionName);
    }

    /**
     * This method is called to perform checks on if the user can
     * change to the desired status. Only the default scenario can
     * change status, the change must be allowed by the status change
     * matrix and the user must have the rights for the desired status.
     */
    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException
    {
        // Only the default scenario may change status, whatever the matrix allows.
        boolean isExposed =  parent.getBoolean("dfltscenario");
        if(isExposed == false)
          throw new MXApplicationException("scheduler", "invalidstatus");
        String currentMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", currentStatus);
        String desiredMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", desiredStatus);

        //Check wether the status change is possible based on change matrix.
        possibleStatusChange(currentMaxStatus, desiredMaxStatus);

        //check wether user has security rights
        if(!parent.toBeAdded())
           checkUserSecurity(desiredMaxStatus, false);

        // After the generic checks, each target status runs its own precondition check; an unknown
        // target is rejected here.
        if (desiredMaxStatus.equals(this.DRAFT))
          canDraft(currentMaxStatus);

        else if (desiredMaxStatus.equals(this.APPR))
               canAppr(currentMaxStatus);

        else if (desiredMaxStatus.equals(this.CLOSE))
               canClose(currentMaxStatus);

        else
            throw new MXApplicationException("scheduler", "invalidstatus");
    }

    /**
     * Checks if the project can be changed to Draft. This is not
     * allowed while the project has scenarios.
     */
    private void canDraft(String currentMaxStatus) throws MXException, RemoteException
    {
        // Going back to draft is refused while any scenario row exists.
        MboSetRemote scenarioSet = parent.getMboSet("SKDPROJECTSCENARIO");
        if(!(scenarioSet.isEmpty()))
          throw new MXApplicationException("scheduler", "scenarioexist");
    }

    private void canAppr(String currentMaxStatus)throws MXException, RemoteException
    {
    }

    private void canClose(String currentMaxStatus)throws MXException, RemoteException
    {
    }

    /**
     * This method is called to perform the status change.
     * The currentStatus is the current status
     * of the MBO, the desiredStatus is the requested modified
     * status of the MBO, and the date is the status change date.
     * The date cannot be set to a date prior to the date of the
     * last status modification for the MBO.
     * The memo is an optional memo to record with the status change.
     */
    public void changeStatus(String currentStatus, String desiredStatus, Date date, String memo) throws MXException,
            RemoteException
    {
       // The new date may equal the last status date but not precede it.
       if(date.getTime() < parent.getDate("statusdate").getTime() )
          throw new MXApplicationException("scheduler", "statusdate");

       String currentMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", currentStatus);
       String desiredMaxStatus = parent.getTranslator().toInternalString("SCHDSTATUS", desiredStatus);

       // The status field receives the external value passed in, while branching uses the
       // translated internal value.
       if (desiredMaxStatus.equals(this.DRAFT))
         draft(currentMaxStatus, desiredStatus);

       else if (desiredMaxStatus.equals(this.APPR))
         approve(currentMaxStatus, desiredStatus);

       else if (desiredMaxStatus.equals(this.CLOSE))
              close(currentMaxStatus, desiredStatus);

       // The status date is written after the status-specific update.
       parent.setValue("statusdate", date, parent.NOACCESSCHECK);
    }

    /**
     * This method is called after the status has been changed.
     * Nothing is done here for a scheduler project.
     */
    public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo)
            throws MXException, RemoteException
    {
    }

    private void close(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException
    {
       // Closing marks the project as history and cascades to every SKDPROJECTRESULT row. The
       // children get the server's current date as status date, not the date passed to
       // changeStatus.
       parent.setValue("status", desiredStatus,parent.NOACCESSCHECK);
       parent.setValue("historyflag", true,parent.NOACCESSCHECK);
       //close all the child schdprojects
       MboSetRemote skdProjectSet = parent.getMboSet("SKDPROJECTRESULT");
       MboRemote skdProjectMbo = null;

       Date currentDate = ((AppService) parent.getMboServer()).getMXServer().getDate();
       // getMbo returns null past the last row, which ends the loop.
       for (int i = 0; (skdProjectMbo = skdProjectSet.getMbo(i)) !=null; i++)
       {
          skdProjectMbo.setValue("status", desiredStatus,parent.NOACCESSCHECK);
          skdProjectMbo.setValue("historyflag", true,parent.NOACCESSCHECK);
          skdProjectMbo.setValue("statusdate",currentDate,parent.NOACCESSCHECK);
       }
    }

    private void approve(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException
    {
       parent.setValue("status", desiredStatus,parent.NOACCESSCHECK);
    }

    private void draft(String currentMaxStatus, String desiredStatus) throws MXException, RemoteException
    {
        parent.setValue("status", desiredStatus,parent.NOACCESSCHECK);
    }
}
