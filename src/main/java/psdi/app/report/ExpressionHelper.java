package psdi.app.report;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;

public class ExpressionHelper implements ReportConstants
{
    
    public static final String[] MX_NUMERIC_TYPES = new String[] {
        "AMOUNT",
        "BIGINT",
        "DECIMAL",
        "DURATION",
        "FLOAT",
        "INTEGER",
        "SMALLINT"
    };
    
    public static final String[] MX_DATE_TYPES = new String[] {
        "DATE",
        "DATETIME",
        "TIME"
    };
    

    /**
     * Return true if the MX and JDBC datatypes are compatible
     * @param mxDataType
     * @param jdbcDataType
     * @return
     */
    public static boolean isCompatibleDataType(
            String mxDataType,
            int jdbcDataType)
    {
        if (isMxNumeric(mxDataType) && isJDBCNumeric(jdbcDataType))
            return true;
        if (isMxDate(mxDataType) && isJDBCDate(jdbcDataType))
            return true;
        if (mxDataType.equalsIgnoreCase("YORN") && (jdbcDataType==Types.INTEGER || jdbcDataType==Types.NUMERIC))
            return true;
        return false;
    }
    

    /**
     * @param mxDataType
     * @param jdbcDataType
     * @return false if the jdbc type loses precision
     */
    public static boolean isCompatiblePrecision(String mxDataType, int jdbcDataType)
    {
        //integers don't have decimal places
        if (mxDataType.equals("INTEGER"))
            if (isJDBCPrecise(jdbcDataType))
                return false;
        return true;
    }
       
    /**
     * Get the JDBC data type of this expression.
     * @param expression   A valid MX field, supported function, operator, constant
     * @param objectName   object name
     * @return   a java.sql.Types value
     * @throws Exception
     */
    public static Integer getExpressionDataType(String expression, String objectName) throws Exception
    {
        String entityName = ReportUtil.getEntityName(objectName);
        String sql = "select " + expression + " from " + entityName + " where 1=2";
        Connection con = null;
        ConnectionKey sKey = null;
        try
        {
            sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(sKey);
            Statement s = null;
            ResultSet rs = null;
            try
            {
                s = con.createStatement();
                rs = s.executeQuery(sql);
                ResultSetMetaData data = rs.getMetaData();
                return data.getColumnType(1);
            }
            finally
            {
                try { if (rs!=null) rs.close(); } catch (Exception ex){}
                try { if (s!=null) s.close(); } catch (Exception ex){}
            }
        }
        finally
        {
            try
            {
                if (con!=null) MXServer.getMXServer().getDBManager().freeConnection(sKey);
            }
            catch (Exception ex){}            
        }
    }



    
    /**
     * Determine if a jdbc data type is numeric
     * @param   type    type number representing the type in java.sql.Types 
     * @return  true if numeric
     */
    public static boolean isJDBCNumeric(int type)
    {
        boolean isNumeric = false;
        switch(type) 
        {
        case 
            Types.BIT:
        case 
            Types.TINYINT:
        case 
            Types.SMALLINT:
        case 
            Types.INTEGER:
        case 
            Types.BIGINT:
        case 
            Types.REAL: 
        case 
            Types.DECIMAL: 
        case 
            Types.DOUBLE: 
        case 
            Types.FLOAT: 
        case 
            Types.NUMERIC:
            isNumeric = true;
                break;
        default:
            break;
        }
        return isNumeric;
    }
    
    /**
     * Determine if an MX datatype is numeric.
     * @param   type    MX datatype
     * @return  true if numeric
     */
    public static boolean isMxNumeric(String type)
    {
        for (String numericType : MX_NUMERIC_TYPES)
        {
            if (type.equals(numericType))
                return true;
        }
        return false;
    }
    
    /**
     * Determine if a jdbc data type is a date/time type
     * @param   type    type number representing the type in jdbc 
     * @return  true if date
     */
    public static boolean isJDBCDate(int type)
    {
        boolean isDate = false;
        switch(type) 
        {
        case 
            Types.DATE:
        case 
            Types.TIME: 
        case 
            Types.TIMESTAMP: 
            isDate = true;
                break;
        default:
            break;
        }
        return isDate;
    }
    
    /**
     * Determine if an MX datatype is a date type.
     * @param   type    MX datatype
     * @return  true if date
     */
    public static boolean isMxDate(String type)
    {
        for (String dateType : MX_DATE_TYPES)
        {
            if (type.equals(dateType))
                return true;
        }
        return false;
    }
    
    public static boolean isJDBCPrecise(int type)
    {
        switch(type) 
        {
        case 
            Types.DECIMAL: 
        case 
            Types.DOUBLE: 
        case 
            Types.FLOAT: 
            return true;
        default:
            return false;
        }        
    }

    
}
