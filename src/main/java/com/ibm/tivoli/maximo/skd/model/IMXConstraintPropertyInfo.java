package com.ibm.tivoli.maximo.skd.model;

/**
 * Marks the description of a constraint property.
 */
public interface IMXConstraintPropertyInfo
{
}
