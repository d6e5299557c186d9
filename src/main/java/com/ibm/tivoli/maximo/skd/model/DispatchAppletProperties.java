package com.ibm.tivoli.maximo.skd.model;

/**
 * The property names of the dispatching applet's Gantt model, shared by the services that build
 * it (the route service). No member is read by the program yet.
 */
public interface DispatchAppletProperties
{
}
