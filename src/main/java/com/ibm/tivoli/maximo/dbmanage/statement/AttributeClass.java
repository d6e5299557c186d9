/*
 * Maps database column type codes onto five Java storage kinds and binds values of each kind into
 * PreparedStatement parameters. forMaxType picks the kind from a type code string. toSqlType gives
 * the JDBC type each kind is bound as, and setPreparedParam uses that type to choose the setter.
 */
package com.ibm.tivoli.maximo.dbmanage.statement;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public enum AttributeClass 
{
    String,
    Boolean,
    Integer,
    Double,
    Date;
    
    /**
     * Matching is exact and case-sensitive, so any unlisted code, such as "alN" or "BLOB", yields
     * null. A null argument throws NullPointerException from equals.
     */
    public static AttributeClass forMaxType(String maxType)
    {
        if (maxType.equals("ALN"))
            return String;
        if (maxType.equals("LONGALN"))
            return String;
        if (maxType.equals("GL"))
            return String;
        if (maxType.equals("UPPER"))
            return String;
        if (maxType.equals("DATE"))
            return Date;
        if (maxType.equals("DATETIME"))
            return Date;
        if (maxType.equals("TIME"))
            return Date;
        
        if (maxType.equals("YORN"))
            return Boolean;
        if (maxType.equals("INTEGER"))
            return Integer;
        if (maxType.equals("SMALLINT"))
            return Integer;
        if (maxType.equals("BIGINT"))
            return Integer;
        if (maxType.equals("AMOUNT"))
            return Double;
        if (maxType.equals("DECIMAL"))
            return Double;        
        if (maxType.equals("DURATION"))
            return Double;
        if (maxType.equals("FLOAT"))
            return Double;
        if (maxType.equals("CLOB"))
            return String;
        return null;
    }

    /**
     * A null value is bound with setNull under the kind's JDBC type. Boolean is tested before the
     * type switch because it shares Types.INTEGER with Integer. Any other value must already be
     * the matching Java class, or the cast throws ClassCastException.
     */
    public void setPreparedParam(PreparedStatement ps, int index, Object value) throws SQLException
    {
        final int sqlType  = toSqlType();
        
        if (value != null)
        {
            if (this.equals(AttributeClass.Boolean))
            {
                //clear/set bit
                final boolean flag = (value.equals(java.lang.Boolean.TRUE) || (value.equals("1")));
                ps.setInt(index, flag ? 1 : 0 );
            }
            else if (sqlType == Types.INTEGER)
                ps.setInt(index, (Integer)value);
            else if (sqlType == Types.DATE)
                ps.setDate(index, new Date(((java.util.Date)value).getTime()));
            else if (sqlType == Types.DOUBLE)
                ps.setDouble(index, (Double)value);
            else if (sqlType == Types.VARCHAR)
                ps.setString(index, value.toString());
        }
        else
        {
            ps.setNull(index, sqlType);
        }
    }
    
    /**
     * Boolean maps to INTEGER so flags are stored as 0 or 1.
     */
    private int toSqlType()
    {
        switch (this)
        {
            case Boolean:
                return Types.INTEGER;
            case Date:
                return Types.DATE;
            case Double:
                return Types.DOUBLE;
            case Integer:
                return Types.INTEGER;
            case String:
                return Types.VARCHAR;
            default:
                return -1;
        }
    }
}
