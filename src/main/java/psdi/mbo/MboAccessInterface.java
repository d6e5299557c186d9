/*
 * Declares the remote contract for reading and writing the named attributes of a business object,
 * with one typed getter and one typed setter for each supported value type.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

/**
 * It extends Remote and every method declares RemoteException, so implementations can be called
 * through RMI stubs.
 */
public interface MboAccessInterface extends Remote
{
    /**
     * Each getter reads the attribute with the given name and returns it as the requested Java
     * type.
     */
    public String getString(String name) throws MXException, RemoteException;

    public boolean getBoolean(String name) throws MXException, RemoteException;

    public byte getByte(String name) throws MXException, RemoteException;

    public int getInt(String name) throws MXException, RemoteException;

    public long getLong(String name) throws MXException, RemoteException;

    public float getFloat(String name) throws MXException, RemoteException;

    public double getDouble(String name) throws MXException, RemoteException;

    public Date getDate(String name) throws MXException, RemoteException;

    public byte[] getBytes(String name) throws MXException, RemoteException;

    /**
     * Reports whether the named attribute currently holds no value; setValueNull below clears it.
     */
    public boolean isNull(String name) throws MXException, RemoteException;

    public void setValueNull(String name) throws MXException, RemoteException;

    /**
     * Each setter takes an attribute name and a value of one supported type, from String through
     * Date.
     */
    public void setValue(String name, String value) throws MXException, RemoteException;

    public void setValue(String name, boolean value) throws MXException, RemoteException;

    public void setValue(String name, byte value) throws MXException, RemoteException;

    public void setValue(String name, short value) throws MXException, RemoteException;

    public void setValue(String name, int value) throws MXException, RemoteException;

    public void setValue(String name, long value) throws MXException, RemoteException;

    public void setValue(String name, float value) throws MXException, RemoteException;

    public void setValue(String name, double value) throws MXException, RemoteException;

    public void setValue(String name, byte value[]) throws MXException, RemoteException;

    public void setValue(String name, Date value) throws MXException, RemoteException;

    /**
     * These overloads mirror the setters above, adding a long accessModifier that is passed along
     * with the write.
     */
    public void setValueNull(String name, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, String value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, boolean value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, byte value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, short value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, int value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, long value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, float value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, double value, long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, byte value[], long accessModifier) throws MXException, RemoteException;

    public void setValue(String name, Date value, long accessModifier) throws MXException, RemoteException;
}
