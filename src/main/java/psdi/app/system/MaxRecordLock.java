/*
 * Represents a record lock entry that can be released with a log line. adminReleaseReclock reads
 * the locked record's owner id, table, lock time and holder. It gets the time held from
 * timeRecordLocked, logs the release as the holder's own or as an administrator's, and then
 * deletes the entry.
 */
package psdi.app.system;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxRecordLock extends Mbo implements MaxRecordLockRemote{

        public MaxRecordLock(MboSet ms) throws RemoteException {
                super(ms);
        }
 
        /** 
         * This method is used for both deleting the record and logging a message.
         * @param accessModifier
         * @throws MXException   
         * @throws RemoteException
         */
        
       public void adminReleaseReclock(long accessModifier) throws MXException, RemoteException
{
               // Lock details are read before the delete so they can still appear in the log
               // message.
               String ownerID = getString("OWNERID");
               String ownerTable = getString("OWNERTABLE");
               String lockDtTime = getString("LOCKDATETIME");
               String lockedBy = getString("DISPLAYNAME");
               long timeRecordLocked = timeRecordLocked();                                
               String userDispName = getUserInfo().getDisplayName();
               String userID = getUserInfo().getUserName();
               String id;
               
               // When the releasing user's display name matches the lock holder's, ignoring case,
               // the release is logged as the user's own; otherwise it is logged as an
               // administrator release that also names the holder.
               if (userDispName.equalsIgnoreCase(lockedBy)){
                      id = "OwnerId = "+ ownerID+ " OwnerTable = "+ ownerTable+ " LockDateTime = "+ lockDtTime+" , LockLengthTimeMilliseconds = "+ timeRecordLocked;
                      getMboLogger().info("User "+ userID+ " has released this record - "+ id);
               }else{
                      id = "OwnerId = "+ ownerID+ " OwnerTable = "+ ownerTable+ " LockDateTime = "+ lockDtTime+" LockedBy = "+ lockedBy+ " , lockLengthTimeMilliseconds:"+ timeRecordLocked;
                      getMboLogger().info("Administrator "+ userID+ " has released this record - "+ id);
               }

               // The entry is deleted only after logging, with the caller's access modifier.
               delete(accessModifier);
        }

        /**
         * Calculates the lock length time in milliseconds.
         * @return time locked in milliseconds 
         * @throws MXException
         * @throws RemoteException
         */
       public long timeRecordLocked() throws MXException, RemoteException{
            
        // Uses the current system time as the end of the lock period.
        Date currentdate = Calendar.getInstance().getTime();
        Date lockDtTime = getDate("LOCKDATETIME");
        GregorianCalendar g = new GregorianCalendar();
        GregorianCalendar t = new GregorianCalendar();
                  
        g.setTime(currentdate);
        t.setTime(lockDtTime);
                  
        // Elapsed time in milliseconds: for a lock taken five minutes ago the result is 5 × 60 ×
        // 1000 = 300000.
        long timeRecordLocked = currentdate.getTime()-lockDtTime.getTime();
        
        return timeRecordLocked;
                  
  }
}
