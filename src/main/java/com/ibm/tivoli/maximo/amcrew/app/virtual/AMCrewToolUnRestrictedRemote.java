/*
 * Remote view of a tool row. Callers read and set its three match values through these accessors,
 * which only store and return them.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface AMCrewToolUnRestrictedRemote extends NonPersistentMboRemote{
    public void setToolSeqMatched(boolean matched);
    public boolean getToolSeqMatched(); 
    public void setToolItemNumMatched(boolean matched);
    public boolean getToolItemNumMatched(); 
    public String getToolItemNumMatchedSequence();
    public void setToolItemNumMatchedSequence(String sequence);
}
