/*
 * Combines two MboSpecification objects into one with AND or OR, so specifications can be nested
 * into trees. isSatisfiedBy hands the mbo and both parts to the chosen Operator constant.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public final class ComplexMboSpecification implements MboSpecification
{

    /**
     * Each constant supplies its own isSatisfiedBy. Java's && and || short-circuit, so spec2 is
     * not consulted when spec1 alone decides the result, as when spec1 is false under AND.
     */
    public enum Operator
    {
        AND
        {
            @Override
            protected boolean isSatisfiedBy(MboRemote mbo, MboSpecification spec1, MboSpecification spec2) throws RemoteException, MXException
            {
                return spec1.isSatisfiedBy(mbo) && spec2.isSatisfiedBy(mbo);
            }
        },
        OR
        {
            @Override
            protected boolean isSatisfiedBy(MboRemote mbo, MboSpecification spec1, MboSpecification spec2) throws RemoteException, MXException
            {
                return spec1.isSatisfiedBy(mbo) || spec2.isSatisfiedBy(mbo);
            }
        };

        protected abstract boolean isSatisfiedBy(MboRemote mbo, MboSpecification spec1, MboSpecification spec2) throws RemoteException, MXException;
    };

    private MboSpecification spec1;
    private MboSpecification spec2;
    private Operator operator;

    public ComplexMboSpecification(MboSpecification spec1, MboSpecification spec2, Operator operator)
    {
        this.spec1=spec1;
        this.spec2=spec2;
        this.operator=operator;
    }

    @Override
    public boolean isSatisfiedBy(MboRemote mbo) throws RemoteException, MXException
    {
        return operator.isSatisfiedBy(mbo, spec1, spec2);
    }
}
