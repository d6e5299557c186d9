package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Inbound processing for objects with a status (StatefulMbo): the STATUS the message carries is
 * not set as a value but, when it differs from the mbo's, reached through changeStatus, after the
 * other columns are set.
 */
public class StatefulMicSetIn extends MicSetIn
{
    public StatefulMicSetIn() throws MXException, RemoteException
    {
        super();
    }

    @Override
    void setMboValues(MosDetailInfo mdi, boolean nullAbsent) throws MXException, RemoteException
    {
        if (!(mbo instanceof StatefulMboRemote))
        {
            super.setMboValues(mdi, nullAbsent);
            return;
        }
        setValues(mdi, nullAbsent, "STATUS");
        if (!struc.isCurrentDataNull("STATUS"))
        {
            String status = struc.getCurrentDataAsString("STATUS");
            if (status != null && !status.equals(mbo.getString("STATUS")))
            {
                String memo = struc.isCurrentDataNull("NP_STATUSMEMO") ? null : struc.getCurrentData("NP_STATUSMEMO");
                changeStatus(mbo, status, memo);
            }
        }
    }

    /**
     * Changes the status of the mbo, as of the message's STATUSDATE (now when it has none).
     */
    public void changeStatus(MboRemote setMbo, String stat, String memo) throws MXException, RemoteException
    {
        Date asOfDate = struc.isCurrentDataNull("STATUSDATE") ? MXServer.getMXServer().getDate() : struc
                .getCurrentDataAsDate("STATUSDATE");
        ((StatefulMboRemote) setMbo).changeStatus(stat, asOfDate, memo);
    }
}
