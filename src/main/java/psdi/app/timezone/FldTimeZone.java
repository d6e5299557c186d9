/*
 * Field class whose values come from the TIMEZONE synonym domain and which always offers a value
 * list.
 */
package psdi.app.timezone;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;

public class FldTimeZone extends SynonymDomain
{

    public FldTimeZone(MboValue mbv)
    {
        super(mbv);
        setDomainId("TIMEZONE");
    }

    public boolean hasList()
    {
        return true;
    }

}
