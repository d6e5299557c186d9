package psdi.app.po.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import psdi.app.inventory.virtual.AssetInputSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Receiving rotating assets: two receipts of two rotating units each on a PO line, waiting for their
 * assets, give four asset inputs on the order; the dialog of one receipt gives its first unit a
 * number, the second takes the next auto key, the two assets are made in the storeroom and that
 * receipt (only) is complete.
 */
public class AWReceiveRotAssetTest
{
	@Test
	public void rotatingReceiptMakesAssetsAndIsApproved() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into item (itemnum, itemsetid, rotating, itemid) values ('H15ROT', 'SET1', 1, 16951)");
		TestServer.sql("insert into po (ponum, revisionnum, siteid, orgid, status, poid) values ('H15P1', 0, 'BEDFORD', 'EAGLENA', 'APPR', 16951)");
		TestServer.sql("insert into poline (ponum, revisionnum, polinenum, siteid, orgid, itemnum, itemsetid, orderqty, unitcost, polineid)"
				+ " values ('H15P1', 0, 1, 'BEDFORD', 'EAGLENA', 'H15ROT', 'SET1', 2, 300, 16951)");
		TestServer.sql("insert into matrectrans (itemnum, itemsetid, ponum, porevisionnum, polinenum, tostoreloc, siteid, positeid, orgid,"
				+ " issuetype, receiptquantity, quantity, unitcost, status, matrectransid) values ('H15ROT', 'SET1', 'H15P1', 0, 1, 'CENTRAL',"
				+ " 'BEDFORD', 'BEDFORD', 'EAGLENA', 'RECEIPT', 2, 0, 300, 'WASSET', 16951), ('H15ROT', 'SET1', 'H15P1', 0, 1, 'CENTRAL',"
				+ " 'BEDFORD', 'BEDFORD', 'EAGLENA', 'RECEIPT', 2, 0, 300, 'WASSET', 16950)");

		MboSetRemote pos = server.getMboSet("PO", server.getSystemUserInfo());
		pos.setWhere("ponum = 'H15P1'");
		AssetInputSetRemote inputs = (AssetInputSetRemote) pos.getMbo(0).getMboSet("ASSETINPUT");
		inputs.setup();
		assertEquals(4, inputs.count());
		assertEquals(16951, inputs.getMbo(3).getLong("matrectransid"));

		MboSetRemote receipts = server.getMboSet("MATRECTRANS", server.getSystemUserInfo());
		receipts.setWhere("matrectransid = 16951");
		NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) receipts.getMbo(0).getMboSet("AWRECEIVEROTASSET");
		MboRemote row = dialog.add();
		row.setValue("matrectransid", 16951);
		row.setValue("assetnum", "H15A1");
		row.setValue("autonumber", true);
		dialog.execute();

		assertEquals("COMP", TestServer.sql("select status from matrectrans where matrectransid = 16951"));
		assertEquals(2.0, ((Number) TestServer.sql("select quantity from matrectrans where matrectransid = 16951")).doubleValue(), 0.001);
		assertEquals(2L, ((Number) TestServer.sql("select count(*) from asset where itemnum = 'H15ROT' and location = 'CENTRAL'")).longValue());
		assertEquals("BEDFORD", TestServer.sql("select siteid from asset where assetnum = 'H15A1'"));
		assertNotNull(TestServer.sql("select assetnum from asset where itemnum = 'H15ROT' and assetnum <> 'H15A1'"));
		// the other receipt of the order still waits for its assets
		assertEquals("WASSET", TestServer.sql("select status from matrectrans where matrectransid = 16950"));
	}
}
