package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 *<p>Responsible for formatting the unit number on the address.  If a unit number was entered at the end of the address,
 * this fieldListener will parse off the unit number and pad it with enough spaces so that the
 * number last digit will line up with the rightmost edge of the field.
 *</p>
 *
 *
 */
public class FldServiceAddressUnitNumber extends MboValueAdapter
{
	/**
	 * Matches the run of digits at the very end, for example "12" in "Suite 12".
	 */
	protected final Pattern pattern = Pattern.compile("(\\d+)$");

	public FldServiceAddressUnitNumber(MboValue mbv)
	{
		super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		// Trimmed first, so trailing spaces do not stop the end-of-string digit match.
		String current = getMboValue().getString().trim();
		
		Matcher m = pattern.matcher(current);
		if(m.find())
		{
			int index = m.start();
			String prefix = current.substring(0, index).trim();
			String number = current.substring(index);
			
			// Padding fills the field's declared length. With length 10, prefix "Apt" and number
			// "4", 6 spaces are inserted, giving "Apt      4".
			int whitespace = getMboValue().getMboValueInfo().getLength() - prefix.length() - number.length();
			StringBuffer unitNumber = new StringBuffer();
			unitNumber.append(prefix);
			while(whitespace-- != 0)
			{
				unitNumber.append(" ");
			}
			unitNumber.append(number);
			
			getMboValue().setValue(unitNumber.toString());
		}
		
	}
}
