package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;

import java.sql.SQLException;
import java.util.Set;

/**
 * Static utility that converts the Maximo types into Database types in specific databases. Also
 * contains utilities for converting the database type back into the Maximo Type.
 */
public class DatabaseType
{

	/**
	 * Each set holds upper-case names only, so callers must upper-case a type before testing
	 * membership against it.
	 */
	public static final Set<String> STRINGTYPES = new StringHashSet("ALN", "GL", "LOWER", "UPPER");
	public static final Set<String> DATETIMETYPES = new StringHashSet("DATE", "TIME", "DATETIME");
	public static final Set<String> INTEGERTYPES = new StringHashSet("INTEGER", "SMALLINT");
	public static final Set<String> DECIMALTYPES = new StringHashSet("AMOUNT", "DECIMAL");
	public static final Set<String> FLOATTYPES = new StringHashSet("DURATION", "FLOAT");
	public static final Set<String> CRYPTOTYPES = new StringHashSet("CRYPTO", "CRYPTOX");
	/**
	 * A type in this set gets a length in its declaration. DECIMALTYPES members are also the only
	 * ones needing a scale (see needScale).
	 */
	public static final Set<String> TAKESLENGTH = new StringHashSet("ALN", "GL", "LOWER", "UPPER", "AMOUNT", "DECIMAL", "CRYPTO", "CRYPTOX");

	/**
	 * For a maximo type and length (as a string) return a database type description.
	 * 
	 * @param maxType
	 * @param lengthStr
	 * @param mdi
	 * @return
	 * @throws Exception
	 */
	public static String getDatabaseTypeOnly(String maxType, String lengthStr, MaximoDatabaseInfo mdi) throws Exception
	{
		// A missing or non-numeric length becomes 0 rather than failing.
		int length = 0;
		if (lengthStr != null)
		{
			try
			{
				length = Integer.parseInt(lengthStr);
			} catch (NumberFormatException e)
			{
				length = 0;
			}
		}

		return getDatabaseTypeOnly(maxType, length, mdi);
	}

	public static String getDatabaseTypeOnly(String maxType, int length, MaximoDatabaseInfo mdi) throws Exception
	{
		// A scale of 0 is passed, and with typeOnly set no length or scale reaches the result.
		return getDatabaseType(maxType, length, 0, mdi, true);
	}

	public static String getDatabaseType(String maxtype, Integer length, Integer scale, MaximoDatabaseInfo mdi) throws SQLException
	{
		return getDatabaseType(maxtype, length, scale, mdi, false);
	}

	/**
	 * Generate the type string for a specific database based on the maximo type, length and scale.
	 * 
	 * @param maxtype
	 *            the name of the maximo type, possibly in lower case.
	 * @param length
	 *            the length of the type
	 * @param scale
	 *            the scale (for decimal fields)
	 * @param mdi
	 *            information about the database including version and column sizes.
	 * @param typeOnly
	 *            only return the type, not length, scale, etc. Useful for data retrieval.
	 * @return the string that is necessary to declare the type in the column. This will include
	 *         parenthesis as necessary.
	 * @throws SQLException
	 */
	public static String getDatabaseType(String maxtype, Integer length, Integer scale, MaximoDatabaseInfo mdi, boolean typeOnly)
			throws SQLException
	{
		// A null length is treated as 0, so the ALN 32000 test cannot match.
		if (length == null)
			length = 0;

		// The input may be in any case. Matching is done on the upper-cased copy.
		String maxType = maxtype.toUpperCase();

		// Each platform block returns as soon as it matches. An unknown type falls through to the
		// next block and finally returns an empty string, never null.
		if (mdi.isOracle())
		{
			// On every platform, ALN of exactly 32000 is a long-text marker and becomes a long or
			// large column rather than a sized varchar. This check must stay ahead of the
			// STRINGTYPES branch.
			if (maxType.equals("ALN") && length == 32000)
			{
				return "long varchar";
			} else if (maxType.equals("LONGALN"))
			{
				return "long varchar";
			} else if (STRINGTYPES.contains(maxType))
			{
				if (typeOnly)
					return "varchar2";

				int useLength = getVarCharColumnLength(length, mdi);
				return "varchar2(" + useLength + ")";
			} else if (DATETIMETYPES.contains(maxType))
			{
				// DATE, TIME and DATETIME all map to Oracle "date", so getMaxDef cannot tell them
				// apart when mapping back.
				return "date";
			} else if (maxType.equals("YORN"))
			{
				// When isV510 is set, YORN is kept as a sized character column. Otherwise it
				// becomes a numeric column.
				if (mdi.isV510())
				{
					if (typeOnly)
						return "varchar2";

					int useLength = getVarCharColumnLength(length, mdi);
					return "varchar2(" + useLength + ")";
				}
				return "number";
			} else if (INTEGERTYPES.contains(maxType) || maxType.equals("BIGINT"))
			{
				return "number";
			} else if (DECIMALTYPES.contains(maxType))
			{
				if (typeOnly)
					return "number";

				// Length and scale are written as given. Scale is 0 when reached through
				// getDatabaseTypeOnly.
				return "number (" + length + ", " + scale + ")";
			} else if (FLOATTYPES.contains(maxType))
			{
				return "float";
			} else if (CRYPTOTYPES.contains(maxType))
			{
				if (typeOnly)
					return "raw";

				return "raw (" + length + ")";
			} else if (maxType.equals("CLOB"))
			{
				return "clob";
			} else if (maxType.equals("BLOB"))
			{
				return "blob";
			}
		}

		if (mdi.isSQLServer())
		{
			if (maxType.equals("ALN") && length == 32000)
			{
				return "text";
			} else if (maxType.equals("LONGALN"))
			{
				return "text";
			} else if (STRINGTYPES.contains(maxType))
			{
				if (typeOnly)
					return "varchar";

				int useLength = getVarCharColumnLength(length, mdi);
				return "varchar (" + useLength + ")";
			} else if (DATETIMETYPES.contains(maxType))
			{
				return "datetime";
			} else if (maxType.equals("INTEGER"))
			{
				return "integer";
			} else if (maxType.equals("SMALLINT"))
			{
				return "smallint";
			} else if (maxType.equals("BIGINT"))
			{
				return "bigint";
			} else if (maxType.equals("YORN"))
			{
				if (mdi.isV510())
				{
					if (typeOnly)
						return "varchar";

					int useLength = getVarCharColumnLength(length, mdi);
					return "varchar (" + useLength + ")";
				}
				return "smallint";
			} else if (DECIMALTYPES.contains(maxType))
			{
				if (typeOnly)
					return "decimal";

				return "decimal (" + length + ", " + scale + ")";
			} else if (FLOATTYPES.contains(maxType))
			{
				return "double precision";
			} else if (CRYPTOTYPES.contains(maxType))
			{
				if (typeOnly)
					return "varbinary";

				return "varbinary (" + length + ")";
			} else if (maxType.equals("CLOB"))
			{
				return "text";
			} else if (maxType.equals("BLOB"))
			{
				return "image";
			}
		}

		if (mdi.isDB2())
		{
			if (maxType.equals("ALN") && length == 32000)
			{
				return "clob (1G) logged";
			} else if (maxType.equals("LONGALN"))
			{
				return "long varchar";
			} else if (STRINGTYPES.contains(maxType))
			{
				// The DB2 character type depends on whether the database uses vargraphic. The
				// column length is scaled the same way in both cases.
				if (typeOnly)
					return mdi.isUsingVarGraphic() ? "vargraphic" : "varchar";

				int useLength = getVarCharColumnLength(length, mdi);
				if (mdi.isUsingVarGraphic())
				{
					return "vargraphic(" + useLength + ")";
				}
				return "varchar(" + useLength + ")";
			} else if (maxType.equals("DATE"))
			{
				return "date";
			} else if (maxType.equals("DATETIME"))
			{
				return "timestamp";
			} else if (maxType.equals("TIME"))
			{
				return "time";
			} else if (INTEGERTYPES.contains(maxType))
			{
				return "integer";
			} else if (maxType.equals("BIGINT"))
			{
				return "bigint";
			} else if (maxType.equals("YORN"))
			{
				if (mdi.isV510())
				{
					if (typeOnly)
						return mdi.isUsingVarGraphic() ? "vargraphic" : "varchar";

					int useLength = getVarCharColumnLength(length, mdi);
					if (mdi.isUsingVarGraphic())
					{
						return "vargraphic(" + useLength + ")";
					}
					return "varchar(" + useLength + ")";
				}
				return "integer";
			} else if (DECIMALTYPES.contains(maxType))
			{
				if (typeOnly)
					return "decimal";

				return "decimal(" + length + "," + scale + ")";
			} else if (FLOATTYPES.contains(maxType))
			{
				return "double precision";
			} else if (CRYPTOTYPES.contains(maxType))
			{
				if (typeOnly)
					return "varchar for bit data";

				return "varchar (" + length + ") for bit data";
			} else if (maxType.equals("CLOB"))
			{
				return "clob (1G) logged";
			} else if (maxType.equals("BLOB"))
			{
				return "blob (1G) logged";
			}
		}
		return "";
	}

	/**
	 * Determine the varchar/vargraphic column length necessary for the requested byte length.
	 * 
	 * @param length
	 *            The requested length for the type.
	 * @param mdi
	 *            Information about the database including maximum sizes for particular column
	 *            types.
	 * @return the column length to use in the string, this may be different from other columns.
	 * @throws SQLException
	 */
	public static int getVarCharColumnLength(int length, MaximoDatabaseInfo mdi) throws SQLException
	{
		// The length is scaled by the multiple and then capped at the platform maximum. Say the
		// multiple is 3 and the maximum is 4000: length 100 gives 300, and length 2000 gives 6000,
		// which is capped to 4000.
		return Math.min(length * mdi.getVarCharMultiple(), mdi.getMaxVarCharLength());
	}

	public static boolean needScale(String maxtype)
	{
		// This test is case-sensitive and expects an upper-case name, unlike getDatabaseType,
		// which upper-cases its input.
		return DECIMALTYPES.contains(maxtype);
	}

	public static boolean needLength(String maxtype)
	{
		return TAKESLENGTH.contains(maxtype);
	}

	/**
	 * This function returns true if the database type mentioned is affected by the varcharmultiple
	 * setting. This includes again vargraphic and varchar. Large columns like CLOB though just
	 * store the byte length meaning that no adjustments are made.
	 * 
	 * @param dbType
	 * @return
	 */
	public static boolean varCharMultipleAffected(String dbType)
	{
		// Only the bare names "varchar" and "vargraphic" match. "varchar2" and sized declarations
		// such as "varchar(10)" return false.
		dbType = dbType.toLowerCase();
		return dbType.equals("vargraphic") || dbType.equals("varchar");
	}

	/**
	 * These field names and classes fix the shape of every AttributeStorage returned by getMaxDef.
	 */
	private static AttributeStorageDefinition MAXIMODEF = new AttributeStorageDefinition(new String[] { "maxtype", "length", "scale" },
			new AttributeClass[] { AttributeClass.String, AttributeClass.Integer, AttributeClass.Integer });

	/**
	 * Return the maximo definition of a database type.
	 * 
	 * @param di
	 *            Contains information about database lengths.
	 * @param dbType
	 *            The database type to convert back into a maximo type
	 * @param dbLength
	 *            The provided length
	 * @param dbScale
	 *            The provided scale
	 * @return the maximo definition including type, length and scale (where relevant).
	 * @throws SQLException
	 */
	public static AttributeStorage getMaxDef(DatabaseInformation di, String dbType, Integer dbLength, Integer dbScale) throws SQLException
	{
		AttributeStorage ret = new AttributeStorage(MAXIMODEF);
		// Scale defaults to 0 and is overwritten only for decimal and float types.
		ret.set("scale", 0);
		if (di.getServerType().equals(ServerType.DB2))
		{
			dbType = dbType.toLowerCase();
			if (dbType.startsWith("clob"))
			{
				ret.set("maxtype", "CLOB");
				ret.set("length", 999999);
			} else if (dbType.startsWith("blob"))
			{
				ret.set("maxtype", "BLOB");
				ret.set("length", 999999);
			} else if (dbType.equals("varchar") || dbType.equals("vargraphic"))
			{
				ret.set("maxtype", "ALN");
				// This reverses the multiplier from getVarCharColumnLength using integer division:
				// with a multiple of 3, 300 gives 100. A capped column does not round-trip,
				// because 4000 gives 1333.
				ret.set("length", dbLength / di.getVarCharMultiple());
			} else if (dbType.equals("date"))
			{
				ret.set("maxtype", "DATE");
				ret.set("length", 4);
			} else if (dbType.equals("timestamp"))
			{
				ret.set("maxtype", "DATETIME");
				ret.set("length", 10);
			} else if (dbType.equals("time"))
			{
				ret.set("maxtype", "TIME");
				ret.set("length", 3);
			} else if (dbType.equals("integer"))
			{
				ret.set("maxtype", "INTEGER");
				ret.set("length", di.getIntegerLength());
			} else if (dbType.equals("bigint"))
			{
				ret.set("maxtype", "BIGINT");
				ret.set("length", 19);
			} else if (dbType.equals("decimal"))
			{
				ret.set("maxtype", "DECIMAL");
				ret.set("length", dbLength);
				ret.set("scale", dbScale);
			} else if (dbType.equals("double precision"))
			{
				ret.set("maxtype", "FLOAT");
				ret.set("length", dbLength);
				ret.set("scale", dbScale);
			} else if (dbType.endsWith("for bit data"))
			{
				ret.set("maxtype", "CRYPTO");
				ret.set("length", dbLength);
			} else
			{
				// A type that is not recognised yields null rather than a partial definition.
				return null;
			}
		} else if (di.getServerType().equals(ServerType.Oracle))
		{
			dbType = dbType.toLowerCase();
			if (dbType.equals("blob"))
			{
				ret.set("maxtype", "BLOB");
				ret.set("length", 999999);
			} else if (dbType.equals("clob"))
			{
				ret.set("maxtype", "CLOB");
				ret.set("length", 999999);
			} else if (dbType.equals("date"))
			{
				ret.set("maxtype", "DATETIME");
				ret.set("length", 10);
			} else if (dbType.equals("float"))
			{
				ret.set("maxtype", "FLOAT");
				ret.set("length", dbLength);
				ret.set("scale", dbScale);
			} else if (dbType.equals("number"))
			{
				// A number with a positive scale is DECIMAL. Any other number, including those
				// written for SMALLINT, BIGINT or YORN, reads back as INTEGER.
				if (dbScale != null && dbScale > 0)
				{
					ret.set("maxtype", "DECIMAL");
					ret.set("length", dbLength);
					ret.set("scale", dbScale);
				} else
				{
					ret.set("maxtype", "INTEGER");
					ret.set("length", di.getIntegerLength());
				}
			} else if (dbType.equals("raw"))
			{
				ret.set("maxtype", "CRYPTO");
				ret.set("length", dbLength);
			} else if (dbType.equals("varchar2"))
			{
				ret.set("maxtype", "ALN");
				ret.set("length", dbLength);
			} else
			{
				return null;
			}
		} else if (di.getServerType().equals(ServerType.SQLServer))
		{
			dbType = dbType.toLowerCase();
			if (dbType.equals("bigint"))
			{
				ret.set("maxtype", "BIGINT");
				ret.set("length", 19);
			} else if (dbType.equals("datetime"))
			{
				ret.set("maxtype", "DATETIME");
				ret.set("length", 10);
			} else if (dbType.equals("decimal"))
			{
				ret.set("maxtype", "DECIMAL");
				ret.set("length", dbLength);
				ret.set("scale", dbScale);
			} else if (dbType.equals("float"))
			{
				ret.set("maxtype", "FLOAT");
				ret.set("length", dbLength);
				ret.set("scale", dbScale);
			} else if (dbType.startsWith("image"))
			{
				ret.set("maxtype", "BLOB");
				ret.set("length", 999999);
			} else if (dbType.equals("int"))
			{
				ret.set("maxtype", "INTEGER");
				ret.set("length", di.getIntegerLength());
			} else if (dbType.equals("smallint"))
			{
				ret.set("maxtype", "SMALLINT");
				ret.set("length", di.getSmallIntLength());
			} else if (dbType.startsWith("text"))
			{
				ret.set("maxtype", "CLOB");
				ret.set("length", 999999);
			} else if (dbType.equals("varbinary"))
			{
				ret.set("maxtype", "CRYPTO");
				ret.set("length", dbLength);
			} else if (dbType.equals("varchar"))
			{
				ret.set("maxtype", "ALN");
				ret.set("length", dbLength);
			} else
			{
				return null;
			}
		}

		// If the server type matches none of the three platforms, the result has only the scale
		// set.
		return ret;
	}
}
