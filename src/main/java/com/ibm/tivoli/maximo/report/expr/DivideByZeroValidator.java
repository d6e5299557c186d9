/*
 * Flags division by a literal zero. The base check selects "/" Operand nodes. isDivideByZero then
 * looks at the next sibling for a Number, or a group holding exactly one Number, whose value is
 * zero.
 */
package com.ibm.tivoli.maximo.report.expr;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class DivideByZeroValidator extends ValueCollector {

	public DivideByZeroValidator() {
		super(Node.Type.Operand , new String[] {"/"});
	}
	
	protected boolean isDivideByZero(Node n) {
		Node sib = n.nextSibling();
		//If the next item is a zero, then we are dividing by zero.
		if (sib!=null && sib.type == Node.Type.Number) {
			Double val = Double.valueOf(sib.value);
			// Comparing as double makes "0", "0.0" and "-0" all count as zero.
			return val.doubleValue() == Double.valueOf(0).doubleValue() ;
		}
		else
		if (sib!=null && sib.type == Node.Type.Group 
				&& sib.children.size()==1 &&
				sib.children.get(0).type == Node.Type.Number) {
			Double val = Double.valueOf(sib.children.get(0).value);
			return val.doubleValue() == Double.valueOf(0).doubleValue();
		}
		return false;
	}
	
	public boolean accept(Node n) throws RemoteException, MXException {
		return super.accept(n) && isDivideByZero(n);
	}

}
