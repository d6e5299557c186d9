package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * this will set the UseWhereWithParam flag read-only/not if the report
 * has parameters.
 */

public class FldUseWhereWithParam extends psdi.mbo.MboValueAdapter
{
    public FldUseWhereWithParam(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    /**
     * Read-only rule: locked when the report has no parameters, or when USERID is set. Editable
     * only when there are parameters and USERID is blank.
     */
    public void init() throws MXException, RemoteException
    {
        // New records keep the field's default editability.
        MboRemote reports = (MboRemote) getMboValue().getMbo();

        /**
         * If reports is new... no work to do.
         */
        if (reports.toBeAdded())
            return;
        else
        {
            // REPORT_LOOKUP stands for the report's parameters; an empty set locks the field.
            MboSetRemote parameters = reports.getMboSet("REPORT_LOOKUP");

            /**
             * If set is empty the field is read-only.
             */
            if (parameters.count() == 0)
            {
                // A USERID of only spaces counts as empty.
                getMboValue().setReadOnly(true);
            }
            else
            {
                //If USERID is neither null nor empty, the field is read-only, otherwise editable.
                if (reports.getString("userid") == null || reports.getString("userid").trim().equals(""))
                    getMboValue().setReadOnly(false);
                else
                    getMboValue().setReadOnly(true);
            }
        }
    }
}
