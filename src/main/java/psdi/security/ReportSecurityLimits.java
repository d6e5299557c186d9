package psdi.security;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.signature.MaxGroupRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Reads a user's report limits from the MAXGROUP rows of the groups that user belongs to, taking
 * the highest or lowest value across those groups depending on isMaxLimit, and caches the three
 * known limits in a map. getReportLimit serves from the cache and refills it on a miss;
 * refreshReportLimits(boolean) switches mode and refills; clearCachedValues empties it so the next
 * read queries again.
 */
public class ReportSecurityLimits {

	public static final String REPORT_STOP_LIMIT = "reportstoplimit";

	public static final String MAX_SCHEDULED_REPORT = "maxschedreport";

	public static final String ADHOC_CREATE_LIMIT = "adhoccreatelimit";

	private MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.REPORT");

	Map<String, Integer>reportLimits = new HashMap<String, Integer>();

	UserInfo loginUserInfo;

	UserInfo sytemUserInfo;

	boolean isMaxLimit;

	public ReportSecurityLimits(UserInfo loginUserInfo, UserInfo systemUserInfo, boolean isMaxLimitParam) {
		this.loginUserInfo = loginUserInfo;
		this.sytemUserInfo = systemUserInfo;
		this.isMaxLimit = isMaxLimitParam;
	}

	public ReportSecurityLimits(UserInfo loginUserInfo, UserInfo systemUserInfo) {
		this.loginUserInfo = loginUserInfo;
		this.sytemUserInfo = systemUserInfo;
		String currIsMaxLimitString = "0";
		try {
			// A RemoteException leaves the value at "0", a null property also yields false, and
			// only "1" or "true" in any case turns on max mode.
			currIsMaxLimitString = MXServer.getMXServer().getProperty("mxe.report.MaxReportLimits");
		} catch (RemoteException e) {
			myLogger.error("Error while getting mxe.report.MaxReportLimits, defaulting to 0", e);
		}
		boolean currIsMaxLimit = false;
		if (currIsMaxLimitString != null
				&& (currIsMaxLimitString.equals("1") || currIsMaxLimitString.equalsIgnoreCase("true"))) {
			currIsMaxLimit = true;
		}
		this.isMaxLimit = currIsMaxLimit;
	}

	/**
	 * A refresh stores all three constant names, keeping null for a limit no group sets, so those
	 * names hit the cache afterwards; any other name triggers a refresh on every call and returns
	 * null.
	 */
	public Integer getReportLimit(String attributeName) throws MXException, RemoteException {
		if (this.reportLimits.containsKey(attributeName)) {
			return this.reportLimits.get(attributeName);
		}

		refreshReportLimits();

		return this.reportLimits.get(attributeName);
	}

	public void refreshReportLimits(boolean isMaxLimitParam) throws MXException, RemoteException {
		this.isMaxLimit = isMaxLimitParam;
		refreshReportLimits();
	}

	private void refreshReportLimits() throws MXException, RemoteException {
		this.reportLimits.put(ADHOC_CREATE_LIMIT, getReportLimitValue(ADHOC_CREATE_LIMIT));
		this.reportLimits.put(MAX_SCHEDULED_REPORT, getReportLimitValue(MAX_SCHEDULED_REPORT));
		this.reportLimits.put(REPORT_STOP_LIMIT, getReportLimitValue(REPORT_STOP_LIMIT));
	}

	Integer getReportLimitValue(String attributeName) throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote maxgroupSet = mxServer.getMboSet("MAXGROUP", this.sytemUserInfo);

		// The query runs as the system user but filters on the login user's name, bound as
		// parameter 1; groups whose limit column is null are excluded.
		String sqlWhere = " groupname in (select groupname from groupuser where userid=:1) and " + attributeName
				+ " is not null ";
		SqlFormat sqlFormat = new SqlFormat(sqlWhere);
		sqlFormat.setObject(1, "groupuser", "userid", this.loginUserInfo.getLoginUserName());
		maxgroupSet.setWhere(sqlFormat.format());
		// The first row decides: for groups with limits 5 and 20, desc yields 20 in max mode and
		// asc yields 5 otherwise.
		if (this.isMaxLimit) {
			maxgroupSet.setOrderBy(attributeName + " desc");
		} else {
			maxgroupSet.setOrderBy(attributeName + " asc");
		}

		maxgroupSet.reset();

		if (maxgroupSet.isEmpty()) {
			maxgroupSet.close();
			return null;
		} else {
			MaxGroupRemote maxgroup = (MaxGroupRemote) maxgroupSet.getMbo(0);
			int limit = maxgroup.getInt(attributeName);
			maxgroupSet.close();
			return limit;
		}
	}

	public void clearCachedValues() {
		this.reportLimits.clear();
	}

	public UserInfo getLoginUserInfo() {
		return loginUserInfo;
	}
}
