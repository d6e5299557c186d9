package psdi.iface.mos;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

import psdi.iface.mic.StructureData;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Conversions between Mbo values and the locale-independent text of integration messages and
 * resource ids: xsd dateTime for dates, plain Java numbers, "1"/"0" for yes/no, base64 for binary.
 * Types are the data dictionary type codes (MboValueInfo.getTypeAsInt()).
 */
public class ConversionUtil {
    /** BLOB. */
    public static boolean isMaxTypeBlob(int maxType) {
        return maxType == MaxType.BLOB;
    }

    /** FLOAT, DECIMAL, DURATION, AMOUNT. */
    public static boolean isMaxTypeDouble(int maxType) {
        return maxType == MaxType.FLOAT || maxType == MaxType.DECIMAL || maxType == MaxType.DURATION || maxType == MaxType.AMOUNT;
    }

    /** INTEGER, SMALLINT, BIGINT. */
    public static boolean isMaxTypeLong(int maxType) {
        return maxType == MaxType.INTEGER || maxType == MaxType.SMALLINT || maxType == MaxType.BIGINT;
    }

    /** DATE, DATETIME, TIME. */
    public static boolean isMaxTypeDate(int maxType) {
        return maxType == MaxType.DATE || maxType == MaxType.DATETIME || maxType == MaxType.TIME;
    }

    /** The date as xsd dateTime in the server's time zone, e.g. "2024-01-31T08:00:00+01:00". */
    public static String dateToString(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return DatatypeConverter.printDateTime(cal);
    }

    /** Reads an xsd dateTime or date; without a time zone the server's is taken. */
    public static Date stringToDate(String value) throws MXException {
        try {
            return DatatypeConverter.parseDateTime(value.trim()).getTime();
        } catch (IllegalArgumentException e) {
            throw new MXApplicationException("system", "invaliddate", new Object[] { value });
        }
    }

    public static String doubleToString(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }

    public static String longToString(long value) {
        return Long.toString(value);
    }

    public static double stringToDouble(String value) throws MXException {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { value });
        }
    }

    public static long stringToLong(String value) throws MXException {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { value });
        }
    }

    public static int stringToInt(String value) throws MXException {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { value });
        }
    }

    /** "1" and "true" (any case) are true, anything else false. */
    public static boolean stringToBoolean(String value) {
        String v = value == null ? "" : value.trim();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** The attribute of the Mbo as message text; null when it is null. */
    public static String getMboValueAsXMLValue(String attribute, MboRemote mbo, int maxType)
            throws MXException, RemoteException {
        if (mbo.isNull(attribute)) {
            return null;
        }
        if (isMaxTypeDouble(maxType)) {
            return doubleToString(mbo.getDouble(attribute));
        }
        if (isMaxTypeDate(maxType)) {
            return dateToString(mbo.getDate(attribute));
        }
        if (isMaxTypeLong(maxType)) {
            return longToString(mbo.getLong(attribute));
        }
        if (maxType == 12) {
            return mbo.getBoolean(attribute) ? "1" : "0";
        }
        if (isMaxTypeBlob(maxType)) {
            return DatatypeConverter.printBase64Binary(mbo.getBytes(attribute));
        }
        return mbo.getString(attribute);
    }

    /**
     * The attribute of the Mbo as Double, Date, Long, Boolean, byte[] or String by its type; null
     * when it is null.
     */
    public static Object getMboValueAsObject(String attribute, MboRemote mbo, int maxType)
            throws MXException, RemoteException {
        if (mbo.isNull(attribute)) {
            return null;
        }
        if (isMaxTypeDouble(maxType)) {
            return Double.valueOf(mbo.getDouble(attribute));
        }
        if (isMaxTypeDate(maxType)) {
            return mbo.getDate(attribute);
        }
        if (isMaxTypeLong(maxType)) {
            return Long.valueOf(mbo.getLong(attribute));
        }
        if (maxType == 12) {
            return Boolean.valueOf(mbo.getBoolean(attribute));
        }
        if (isMaxTypeBlob(maxType)) {
            return mbo.getBytes(attribute);
        }
        return mbo.getString(attribute);
    }

    /** Message text read as the object getMboValueAsObject gives for the type. */
    public static Object getValueAsObject(String value, int maxType) throws MXException {
        if (value == null) {
            return null;
        }
        if (isMaxTypeDouble(maxType)) {
            return Double.valueOf(stringToDouble(value));
        }
        if (isMaxTypeDate(maxType)) {
            return stringToDate(value);
        }
        if (isMaxTypeLong(maxType)) {
            return Long.valueOf(stringToLong(value));
        }
        if (maxType == 12) {
            return Boolean.valueOf(stringToBoolean(value));
        }
        if (isMaxTypeBlob(maxType)) {
            return DatatypeConverter.parseBase64Binary(value);
        }
        return value;
    }

    /**
     * Message text turned into the text an MboSet query by example reads for the type; the
     * framework's query by example reads numbers and dates locale-independently, so the locale
     * changes nothing.
     */
    public static String getValueAsLocalazedString(String value, int maxType, Locale locale) throws MXException {
        if (isMaxTypeDouble(maxType)) {
            return doubleToString(stringToDouble(value));
        }
        if (isMaxTypeDate(maxType)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(stringToDate(value));
        }
        if (isMaxTypeLong(maxType)) {
            return longToString(stringToLong(value));
        }
        if (maxType == 12) {
            return stringToBoolean(value) ? "1" : "0";
        }
        return value;
    }

    /** Sets the column of the current object of the structure data from message text. */
    public static void setValueAsObject(String attribute, StructureData structureData, String value, int maxType)
            throws MXException {
        if (value == null) {
            structureData.setCurrentData(attribute, value);
        } else if (isMaxTypeDouble(maxType)) {
            structureData.setCurrentData(attribute, stringToDouble(value));
        } else if (isMaxTypeDate(maxType)) {
            structureData.setCurrentData(attribute, stringToDate(value));
        } else if (isMaxTypeLong(maxType)) {
            structureData.setCurrentData(attribute, stringToLong(value));
        } else if (isMaxTypeBlob(maxType)) {
            structureData.setCurrentData(attribute, DatatypeConverter.parseBase64Binary(value));
        } else {
            structureData.setCurrentData(attribute, value);
        }
    }
}
