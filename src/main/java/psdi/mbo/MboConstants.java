package psdi.mbo;

/**
 * Flag values shared by Mbo, MboSet and MboValue. The numbers are the ones the application
 * code passes directly (setValue(.., 11L), setFieldFlag(.., 7L, ..), setFlag(39L, ..)).
 */
public interface MboConstants
{
	/** Field / access flag: skip the validate step of the field classes. */
	public static final long NOVALIDATION = 1L;
	/** Field / access flag: skip the read-only check. */
	public static final long NOACCESSCHECK = 2L;
	/** Field / set flag: read only (no validation, no access, no change; for a set no add/delete/update). */
	public static final long READONLY = 7L;
	/** Field / access flag: skip the action step of the field classes. */
	public static final long NOACTION = 8L;
	/** Set flag: the set is never saved. */
	public static final long NOSAVE = 8L;
	public static final long NOVALIDATION_AND_NOACTION = 9L;
	public static final long NOVALIDATION_OR_ACTION = 9L;
	/** Access modifier: validation waits for the save. */
	public static final long DELAYVALIDATION = 32L;
	/** Field flag: hidden. */
	public static final long HIDDEN = 64L;
	/** Field flag: required. */
	public static final long REQUIRED = 128L;
	/** Mbo flag: the mbo may not be deleted. */
	public static final long NODELETE = 256L;
	/** Set flag: no new mbos may be added. */
	public static final long NOADD = 512L;

	/** count(int) modes */
	public static final int COUNT_DATABASE = 1;
	public static final int COUNT_ADDITIONS = 2;
	public static final int COUNT_DELETED = 4;
	public static final int COUNT_AFTERSAVE = 16;
}
