/*
 * Takes one record lock through its whole life. The RECORDLOCK service confirms locking is allowed
 * and empties MAXRECORDLOCK. The MaxRecordLockCheck condition is then evaluated on the MAXADMIN
 * user row before a lock row for it is saved, after that save, and after an admin release is
 * saved; the service cache is also asked who holds the lock. The maxadmin helper is called again
 * after each change, so the condition sees a freshly fetched row.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Record locks: the service clears the table; a recorded lock makes the record locked (condition
 * class MaxRecordLockCheck) until an administrator releases it.
 */
public class RecordLockTest
{
	/**
	 * Opens a new MAXUSER set on every call and returns the MAXADMIN row.
	 */
	private static MboRemote maxadmin() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote users = server.getMboSet("MAXUSER", server.getSystemUserInfo());
		users.setWhere("userid = 'MAXADMIN'");
		return users.getMbo(0);
	}

	@Test
	public void recordsChecksAndReleasesLocks() throws Exception
	{
		MXServer server = TestServer.get();
		MaxRecordLockService service = (MaxRecordLockService) server.lookup("RECORDLOCK");
		assertTrue(service.isRecordLockingAllowed());
		assertTrue(service.getRecordLockCache().isLockingAllowed());
		// A stray row with an unrelated owner shows that the reset removes every row, since the
		// count afterwards is 0.
		TestServer.sql("insert into maxrecordlock (ownerid, ownertable, locksessionid, userid, lockdatetime, maxrecordlockid) values (99, 'X', 1, 'A', current_timestamp, 10901)");
		service.resetRecordLockTable();
		assertEquals(0L, ((Number) TestServer.sql("select count(*) from maxrecordlock")).longValue());

		MboRemote user = maxadmin();
		MaxRecordLockCheck check = new MaxRecordLockCheck();
		assertFalse(check.evaluateCondition(user, null));

		MboSetRemote locks = server.getMboSet("MAXRECORDLOCK", server.getSystemUserInfo());
		MboRemote lock = locks.add();
		// The lock points at the user through its unique id and table name, the same pair that the
		// cache is asked about below.
		lock.setValue("ownerid", user.getUniqueIDValue());
		lock.setValue("ownertable", "MAXUSER");
		lock.setValue("locksessionid", 7L);
		lock.setValue("userid", "MAXADMIN");
		lock.setValue("displayname", "Someone else");
		// Backdating the lock by 5000 ms allows timeRecordLocked to be checked as at least 5000
		// below.
		lock.setValue("lockdatetime", new Date(System.currentTimeMillis() - 5000));
		locks.save();
		assertTrue(check.evaluateCondition(maxadmin(), null));
		assertEquals("MAXADMIN", service.getRecordLockCache().getRecordLockedByUserId(user.getUniqueIDValue(), "MAXUSER"));

		locks = server.getMboSet("MAXRECORDLOCK", server.getSystemUserInfo());
		MaxRecordLock held = (MaxRecordLock) locks.getMbo(0);
		assertTrue(held.timeRecordLocked() >= 5000);
		// The release is stored by the save that follows; after it the condition is false again.
		held.adminReleaseReclock(0L);
		locks.save();
		assertFalse(check.evaluateCondition(maxadmin(), null));
	}
}
