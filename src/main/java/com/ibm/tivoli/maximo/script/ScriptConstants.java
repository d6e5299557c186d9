package com.ibm.tivoli.maximo.script;

//
// Constant Strings
//

public interface ScriptConstants {

	//
	// System properties
	//

	// Used to configure the script drivers available on a given system.
	public final static String DRIVER_PROP_NAME = "mxe.script.drivers";

	//
	// Attribute flag names
	//

	public final static String ATTRFLAG_REQUIRED = "required";
	/**
	 * Each flag below has a matching suffix constant further down, formed by adding a leading
	 * underscore ("readonly" becomes "_readonly"), so keep both sets in step when adding a flag.
	 */
	public final static String ATTRFLAG_READONLY = "readonly";
	public final static String ATTRFLAG_HIDDEN = "hidden";
	public final static String ATTRFLAG_INTERNAL = "internal";
	public final static String ATTRFLAG_INITIAL = "initial";
	public final static String ATTRFLAG_PREVIOUS = "previous";
	public final static String ATTRFLAG_MODIFIED = "modified";

	//
	// Variables that are always in scope
	//

	public final static String VAR_MBO = "mbo";				// MboRemote related to script (this)
	public final static String VAR_MBONAME = "mboname";
	/**
	 * "action" differs from LP_ACTION ("ACTION") only by case, and string and map key comparisons
	 * are case-sensitive, so the two never match each other.
	 */
	public final static String VAR_ACTIONNAME = "action";	// Name of action to perform
	public final static String MBOATTR_PARAM = "mboattr";	// Mbo attribute for action script
	public final static String VAR_WFINSTANCE = "wfinstance"; // WFInstance for workflow 

	public static final String VAR_ACTION_SCRIPTHOME = "scriptHome"; // This used to bind script location for action scripts

	public final static String IN = "IN";
	public final static String INOUT = "INOUT";
	public final static String OUT = "OUT";

	/**
	 * The value "ATTRIBUTE" is shared with LP_FIELD, so a comparison against either constant also
	 * accepts the other.
	 */
	public final static String VARTYPE_MAXVAR = "MAXVAR";
	public final static String VARTYPE_MAXATTR = "ATTRIBUTE";
	public final static String VARTYPE_MAXPROP = "SYSPROP";
	public final static String VARTYPE_LITERAL = "LITERAL";

	public final static String VAR_ERRORKEY = "errorkey";		// (OUT) An error key to throw
	public final static String VAR_ERRORGROUP = "errorgroup";	// (OUT) The error group to use
	public final static String VAR_PARAMS = "params";			// (OUT) Parameters for the error

	public final static String VAR_WARNKEY = "warnkey";			// (OUT) A warning key to throw
	public final static String VAR_WARNGROUP = "warngroup";		// (OUT) The group for the warning
	public final static String VAR_WARNPARAMS = "warnparams";	// Parameters for the warning

	public final static String VAR_INTERACTIVE = "interactive";	// (IN) Indicates if this is interactive or from "the wire".
	
	public final static String VAR_SERVICE = "service"; 	// Service helper to Maximo
	
	public final static String VAR_EVALRESULT = "evalresult";	// Result of a previous MXFieldValue eval
	public final static String VAR_THISVALUE = "thisvalue";	// The MXFieldValue at the point the script is running for non-autoscripts
	public final static String VAR_MBOVALUE = "mbovalue";		// The MXFieldValue for an Mbo when backing a custom variable
	public final static String VAR_USER = "user";
	public final static String VAR_APP = "app";

	//
	// Maximo data types
	//
	
	public final static String ALN = "ALN";
	public final static String INTEGER = "INTEGER";
	public final static String FLOAT = "FLOAT";
	public final static String SMALLINT = "SMALLINT";
	public final static String DECIMAL = "DECIMAL";
	public final static String YORN = "YORN";
	public final static String DATETIME = "DATETIME";

	//
	// Launch point constants
	//

	public final static String VAR_LAUNCHPOINT = "launchPoint";
	/**
	 * Both the cron task and the external exit put the script name under this key in the context
	 * map, and map keys are case-sensitive, so the camelCase spelling must be kept.
	 */
	public final static String VAR_SCRIPTNAME = "scriptName";
	public final static String LP_OBJECT = "OBJECT";
	public final static String LP_FIELD = "ATTRIBUTE";
	public final static String LP_ACTION = "ACTION";
	public final static String LP_CONDITION = "CUSTOMCONDITION";

	/**
	 * Example: for an attribute named "status", appending READONLY gives "status_readonly".
	 */
	public final static String READONLY = "_readonly"; 			// readonly indicator appended to the property names
	public final static String REQUIRED = "_required"; 			// required indicator appended to the property names
	public final static String HIDDEN = "_hidden"; 				// hidden indicator appended to the property names
	public final static String INTERNAL = "_internal"; 			// internal indicator appended to the property names
	public final static String MODIFIED = "_modified"; 			// modified indicator appended to the property names
	public final static String INITIAL = "_initial";			// initial value indicator appended to the property names
	public final static String PREVIOUS = "_previous";			// previous value indicator appended to the property names


	// Special case for ONADD
	public final static String VAR_ONADD = "onadd";
	public final static String VAR_ONDELETE = "ondelete";
	// Special case for ONUPDATE
	public final static String VAR_ONUPDATE = "onupdate";

	/**
	 * Each OE value is a distinct single bit, so events can be OR-ed into one long and tested by
	 * mask; OE_ADD | OE_UPDATE is 0x06.
	 */
	public static final long OE_INIT = 0x01;
	public static final long OE_ADD = 0x02;
	public static final long OE_UPDATE = 0x04;
	public static final long OE_DELETE = 0x08;
	/**
	 * The post-commit bits (0x80 to 0x200) are numerically above the post-save bits (0x10 to
	 * 0x40), so declaration order is not bit order; test each one by its own mask.
	 */
	public static final long OE_ADD_POSTCOMMIT = 0x80;
	public static final long OE_UPDATE_POSTCOMMIT = 0x100;
	public static final long OE_DELETE_POSTCOMMIT = 0x200;
	public static final long OE_ADD_POSTSAVE = 0x10;
	public static final long OE_UPDATE_POSTSAVE = 0x20;
	public static final long OE_DELETE_POSTSAVE = 0x40;
	public static final long OE_APPVALIDATE = 0x400;
	public static final long OE_CANADD = 0x800;
	/**
	 * The next unused bit in this group is 0x2000; a new value must not reuse an existing bit or
	 * combined masks become ambiguous.
	 */
	public static final long OE_CANDELETE = 0x1000;

	/**
	 * VALIDATE is zero, so value & ALP_MVA_VALIDATE is always zero; it can only be recognised by
	 * equality, as a value with none of the other bits set.
	 */
	public static final long ALP_MVA_VALIDATE=0x00;
	public static final long ALP_MVA_ACTION=0x01;
	public static final long ALP_MVA_INIT=0x02;
	public static final long ALP_MVA_LIST=0x04;
	public static final long ALP_MVA_INITRESTRICTION=0x08;
	/**
	 * Bits 0x10 and 0x20 are not assigned in this group.
	 */
	public static final long ALP_MTD_LIST=0x40;

	//
	// Constants for action script processing
	//

	public static final int EVENTPOINT_PRESAVE = 1;
	/**
	 * These are plain ordinals, not bit flags: OR-ing PRESAVE and POSTSAVE gives 3, which equals
	 * POSTCOMMIT.
	 */
	public static final int EVENTPOINT_POSTSAVE = 2;
	public static final int EVENTPOINT_POSTCOMMIT = 3;

	//
	// Logger to use for scripting
	//

	static public final String SCRIPT_LOGGER_KEY = "maximo.script";

	/*
	 * The following set of definitions support the exit logic for scripts
	 */
	public static final String VAR_EXIT_IRDATA = "irData";
	/**
	 * The external exit puts its input under one of these two keys and reads the result back from
	 * the other; see ScriptExternalExit.
	 */
	public static final String VAR_EXIT_ERDATA = "erData";
	public static final String VAR_EXIT_IFACETYPE = "ifaceType";
	public static final String VAR_EXIT_IFACENAME = "ifaceName";
	public static final String VAR_EXIT_MESSAGETYPE = "messageType";
	public static final String VAR_EXIT_EXTSYSTEM = "extSystem";
	public static final String VAR_EXIT_OSNAME = "osName";

	// Helper has been invoked before external exit processing.
	public static final String VAR_EXIT_BEFOREEXTEXIT = "beforeExtExit";

	public static final String VAR_EVENT_FILTER = "filter";
	public static final String VAR_USERINFO = "userInfo";
	public static final String VAR_CONNECTION = "conn";

	/** the parent script of the action script **/
	public static final String PARENT_SCRIPT = "parentScriptName";
	
	/** the mbo set in the form */
	public static final String VAR_LIST_MBOSET = "listMboSet";
	
	/** the mbo set relationship object */
	public static final String VAR_RELATION_OBJ = "relationObject";
	
	/** the mbo set relationship where clause */
	public static final String VAR_RELATION_WHERE = "relationWhere";
	
	/** a list where clause for restricting of set */ 
	public static final String VAR_LIST_WHERE = "listWhere";

	/** a boolean flag for calling baseline validation or not */
	public static final String VAR_CALL_BASE_VALIDATE = "callBaseValidate";

	/** a order by clause in mboset */
	public static final String VAR_LIST_ORDER_BY = "listOrder";
	
	/** a list of key/values belong the same domain id */
	public static final String VAR_DOMAINID = "domainid";

	public static final String VAR_DOMAIN_ERR_GRP = "listErrorGroup";
	public static final String VAR_DOMAIN_ERR_KEY = "listErrorKey";
	
	public static final String VAR_LOOKUP_KEY_SRC = "srcKeys";
	public static final String VAR_LOOKUP_KEY_TARGET = "targetKeys";

	/******* Following constants are for interface Asyn Response Function  ***********/
	
	/** invoke function for InvokeASync method */
	public static final String INVOKE_FUNCTION = "invokeFunction";

	/** the args to pass into InvokeASync method */
	public static final String INVOKE_ARGS = "invokeArgs";

	
	/** the status of InvokeASync response */
	public static final String INVOKE_STATUS = "invokeStatus";

	/** the response of InvokeASync response */
	public static final String INVOKE_RESPONSE = "invokeResponse";
	
	/** the mbo set */
	public static final String VAR_MBOSET = "mboset";

	
	
}
