package com.ibm.tivoli.maximo.oslc.provider.bus;

/**
 * A bus resource that is not a set of properties but a body of bytes of its own mime type (for
 * example a message browsed from a queue), sent as it is.
 */
public class UnstructuredBusResource extends BusResource
{
	private byte[] data;
	private String mimeType;

	public UnstructuredBusResource(String uri)
	{
		super(uri);
	}

	@Override
	public boolean isStructured()
	{
		return false;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}
}
