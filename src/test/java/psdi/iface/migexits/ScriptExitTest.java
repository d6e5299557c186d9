/*
 * Checks that the script-backed exits run the autoscript whose name is built from the message
 * type, the interface name and the direction, and otherwise hand the data back unchanged. The test
 * inserts two scripts, reloads the SCRIPT cache so the exits can find them, and drives a user exit
 * and an external exit with two separate structures. The finally block deletes both scripts and
 * reloads the cache again, so no later test picks them up.
 */
package psdi.iface.migexits;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.OslcJSONStructureObject;
import com.ibm.tivoli.maximo.script.ScriptExternalExit;
import com.ibm.tivoli.maximo.script.ScriptUserExit;

import psdi.iface.mic.StructureData;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * An exit runs the script named after the message type and interface, else falls back to
 * the standard exit.
 */
public class ScriptExitTest
{
    @Test
    public void exitsRunTheScriptNamedAfterTheInterfaceElseFallBack() throws Exception
    {
        MXServer server = TestServer.get();
        // The script assigns erData to irData, so setUserValueIn(ir, er) is expected to hand back
        // er itself rather than ir.
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values ('SYNC.MXTEST.USEREXIT.IN.AFTER', 'javascript', 'irData = erData', 7951)");
        // The inbound external script nulls both variables, so setDataIn returns null. There is no
        // outbound external script, so setDataOut returns er untouched.
        TestServer.sql("insert into autoscript (autoscript, scriptlanguage, source, autoscriptid) values ('SYNC.MXTEST.EXTEXIT.IN', 'javascript', 'irData = null; erData = null', 7952)");
        // Rows inserted by SQL stay invisible to the exits until this reload.
        server.reloadMaximoCache("SCRIPT", false);
        // ir and er are separate objects so that assertSame can tell which one came back.
        StructureData ir = new OslcJSONStructureObject(new JSONObject(), "MXSCRIPT", "", "Sync", null);
        StructureData er = new OslcJSONStructureObject(new JSONObject(), "MXSCRIPT", "", "Sync", null);
        try
        {
            ScriptUserExit userExit = new ScriptUserExit();
            // Both script names start with these two values in upper case ("SYNC", "MXTEST").
            userExit.messageType = "Sync";
            userExit.ifaceName = "MXTEST";
            userExit.userInfo = server.getSystemUserInfo();
            assertSame(er, userExit.setUserValueIn(ir, er));
            // no script for outbound: the standard exit hands back the data
            assertSame(ir, userExit.setUserValueOut(ir));

            ScriptExternalExit extExit = new ScriptExternalExit();
            extExit.messageType = "Sync";
            extExit.ifaceName = "MXTEST";
            extExit.userInfo = server.getSystemUserInfo();
            assertSame(null, extExit.setDataIn(er));
            assertSame(er, extExit.setDataOut(er));
        }
        finally
        {
            // The LIKE pattern removes both inserted scripts in one statement.
            TestServer.sql("delete from autoscript where autoscript like 'SYNC.MXTEST.%'");
            server.reloadMaximoCache("SCRIPT", false);
        }
    }
}
