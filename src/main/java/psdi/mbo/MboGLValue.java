/*
 * Holds a GL account whose segments are guarded by the user's profile. init makes the field
 * read-only unless the profile has GL authorization for the org from getOrgForGL. The setter
 * parses new and current values with GLFormat, rejects changed segments the profile may not edit,
 * stores the display form, and rewraps some errors.
 */
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.app.signature.UserPurGL;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MaxType;

public class MboGLValue extends MboValue
{
	public void init() throws MXException
	{
		super.init();
		boolean hasGLAuth = false;
		// Remote and MX exceptions are swallowed, leaving hasGLAuth false so the field becomes
		// read-only.
		try
		{
			String orgId = getMbo().getOrgForGL(getName());

			hasGLAuth = getMbo().getProfile().hasAnyGLAuth(orgId);
		}
		catch (RemoteException e)
		{
		}
		catch (MXException e)
		{
		}

		if (hasGLAuth == false)
		{
			setReadOnly(true);
		}
	}

	synchronized void _setValue(String val) throws MXException
	{
		try
		{
			if (val != null)
			{
				// check for access to each segment
				String orgId = getMbo().getOrgForGL(getName());
				GLFormat glAccount = new GLFormat(val, orgId);
				GLFormat oldGlAccount = new GLFormat(getCurrentValue()
						.toString(), orgId);

				String[] segs = glAccount.getSegments();
				String[] oldSegs = oldGlAccount.getSegments();

				// The loop is skipped when NOACCESSCHECK is set; unchanged segments and UserPurGL
				// mbos pass the check.
				if (!(new BitFlag(getCurrentFieldAccess()))
						.isFlagSet(MboConstants.NOACCESSCHECK))
					for (int i = 0; i < segs.length; i++)
					{
						if (oldSegs[i].equalsIgnoreCase(segs[i]) == false
								&& (getMbo().getProfile().getGLAuth(i, orgId) == false)
								&& !(getMbo() instanceof UserPurGL)) // UserPurGL skips the segment access check
						{
							Object[] params = { glAccount.getSegmentName(i) };
							throw new MXApplicationException("financial", "SegmentAccessDenied", params);
						}
					}

				// now write the value in display format
				val = glAccount.toDisplayString();
				super._setValue(val);

			}
			else
				super._setValueNull();
		}
		catch (RemoteException e)
		{
		}
		catch (MXException me)
		{
			// maxlength is re-raised with value, column title and mbo set name; delreqd becomes
			// financial ValidDelimReqd; other errors propagate unchanged.
			if (me.getErrorGroup().equalsIgnoreCase("system")
					&& me.getErrorKey().equalsIgnoreCase("maxlength"))// report the value, column and object
			{
				throw new MXApplicationException("system", "maxlength",new Object[]{ val, getColumnTitle(), getMbo().getMboSetInfo(getMbo().getName()).getName()});
			}
			else if (me.getErrorGroup().equalsIgnoreCase("system")
					&& me.getErrorKey().equalsIgnoreCase("delreqd"))// report a missing delimiter as a GL format error
			{
				throw new MXApplicationException("financial", "ValidDelimReqd",new Object[]{ val, getColumnTitle() });
			}
			else
			{
				throw me;
			}
		}
	}

	public int getType()
	{
		return MaxType.GL;
	}
}
