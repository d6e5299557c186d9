package com.ibm.tivoli.maximo.antivirus.impl.icap.result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ibm.tivoli.maximo.antivirus.exceptions.ParsingException;
import com.ibm.tivoli.maximo.antivirus.exceptions.ScanningException;
import com.ibm.tivoli.maximo.antivirus.impl.icap.net.GenericClientResponse;
import com.ibm.tivoli.maximo.antivirus.interfaces.AVScannerResult;
import com.ibm.tivoli.maximo.antivirus.interfaces.Infection;

/**
 * The result of an ICAP scan, read from the header block of the server's answer. 200 and 204 are
 * clean unless a header names a threat; 201 (content replaced) and 403 (content refused) are
 * infected. Threats come from X-Infection-Found (Type=n; Resolution=n; Threat=name;) and from
 * X-Violations-Found (a count, then per violation the lines file, threat, threat id, resolution).
 * A failed exchange or any other status is a ScanningException; an answer that is no ICAP answer
 * a ParsingException.
 */
public class ICAPResult implements AVScannerResult
{
	private static final Pattern STATUS = Pattern.compile("^ICAP/\\d\\.\\d (\\d{3})");
	private static final Pattern INFECTION = Pattern.compile("Type=(\\d+);\\s*Resolution=(\\d+);\\s*Threat=([^;]*)");

	private List<Infection> infections = new ArrayList<Infection>();

	public ICAPResult(GenericClientResponse gcr) throws ScanningException, ParsingException
	{
		// The body (the content as the server gives it back) is not used; closing it ends the
		// connection.
		if (gcr.getBody() != null)
		{
			try
			{
				gcr.getBody().close();
			}
			catch (IOException e)
			{
				// the headers are read already
			}
		}
		if (gcr.getStatusCode() != GenericClientResponse.STATUS_CODES.SUCCEED)
		{
			throw new ScanningException("ICAP exchange failed: " + gcr.getStatusCode());
		}
		String[] lines = gcr.getHeaders().split("\r\n");
		Matcher status = STATUS.matcher(lines[0]);
		if (!status.find())
		{
			throw new ParsingException("Not an ICAP answer: " + lines[0]);
		}
		int code = Integer.parseInt(status.group(1));
		if (code != 200 && code != 201 && code != 204 && code != 403)
		{
			throw new ScanningException("ICAP server answered " + lines[0]);
		}
		try
		{
			readThreats(lines);
		}
		catch (NumberFormatException e)
		{
			throw new ParsingException("Threat headers not readable: " + e.getMessage(), e);
		}
		if ((code == 201 || code == 403) && infections.isEmpty())
		{
			add(0, 2, lines[0].substring(status.end()).trim());
		}
	}

	private void readThreats(String[] lines)
	{
		for (int i = 1; i < lines.length; i++)
		{
			String line = lines[i];
			if (line.regionMatches(true, 0, "X-Infection-Found:", 0, 18))
			{
				Matcher m = INFECTION.matcher(line);
				if (m.find())
				{
					add(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.group(3).trim());
				}
			}
			else if (line.regionMatches(true, 0, "X-Violations-Found:", 0, 19))
			{
				int count = Integer.parseInt(line.substring(19).trim());
				for (int v = 0; v < count && i + 4 < lines.length; v++, i += 4)
				{
					add(0, Integer.parseInt(lines[i + 4].trim()), lines[i + 2].trim());
				}
			}
		}
	}

	/**
	 * A threat named twice (by both headers) is listed once.
	 */
	private void add(int type, int resolution, String threat)
	{
		for (Infection infection : infections)
		{
			if (infection.getThreat().equals(threat))
				return;
		}
		Infection.TYPE[] types = Infection.TYPE.values();
		Infection.RESOLUTION[] resolutions = Infection.RESOLUTION.values();
		infections.add(new ICAPInfection(types[Math.min(type, types.length - 1)],
				resolutions[Math.min(resolution, resolutions.length - 1)], threat));
	}

	public List<Infection> getInfections()
	{
		return infections;
	}

	/**
	 * One threat found, with the type and resolution the server reports by number (in the order
	 * of the enums).
	 */
	private static class ICAPInfection implements Infection
	{
		private final TYPE type;
		private final RESOLUTION resolution;
		private final String threat;

		ICAPInfection(TYPE type, RESOLUTION resolution, String threat)
		{
			this.type = type;
			this.resolution = resolution;
			this.threat = threat;
		}

		public TYPE getType()
		{
			return type;
		}

		public RESOLUTION getResolution()
		{
			return resolution;
		}

		public String getThreat()
		{
			return threat;
		}
	}
}
