package psdi.mbo;

import java.io.Serializable;

/**
 * Record-level data of an Mbo beside its attribute values: the rowstamps of the rows of its
 * language table (one a language). Only filled when the set processes multi-language rows.
 */
public class MboRecordData implements Serializable
{
	static final long serialVersionUID = 1L;

	private long[] languageRecordRowstamp = null;

	public long[] getLanguageRecordRowstamp()
	{
		return languageRecordRowstamp;
	}

	void setLanguageRecordRowstamp(long[] rowstamps)
	{
		languageRecordRowstamp = rowstamps;
	}
}
