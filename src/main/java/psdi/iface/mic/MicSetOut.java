package psdi.iface.mic;

import psdi.iface.mos.MosDefinitionImpl;
import psdi.util.logging.MXLogger;

/**
 * Base of the outbound definition classes of object structures (MAXINTOBJECT.DEFCLASS): the rules
 * of MosDefinitionImpl, for subclasses to override, and the integration logger.
 */
public class MicSetOut extends MosDefinitionImpl
{
    protected static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

    public MicSetOut()
    {
        super();
    }
}
