package com.ibm.tivoli.maximo.skd.model;

/**
 * Marks the description of an activity property.
 */
public interface IMXActivityPropertyInfo
{
}
