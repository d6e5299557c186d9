/*
 * Carries one work order's costs per type, each as an estimate, an estimate at approval and an
 * actual. loadCostTypeReservations fills one object per work order of the project and caches them
 * per thread by work order id. loadActivity then attaches the matching one to an activity as
 * _COSTTYPEDATA.
 */
package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;

/**
 * The cost figures of a work order activity, by cost type (labor, internal and outside labor,
 * tools, materials, services and their totals): estimated, estimated at approval, and actual.
 */
public class MXCostTypeData implements Serializable
{
	/**
	 * Set explicitly, so the serialized form keeps the same version id across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays 0.0 until it is set, and the loader also passes 0 for a NULL column.
	 */
	private double estlabcost, estatapprlabcost, actlabcost;
	private double estintlabcost, estatapprintlabcost, actintlabcost;
	private double estoutlabcost, estatapproutlabcost, actoutlabcost;
	private double esttoolcost, estatapprtoolcost, acttoolcost;
	private double estmatcost, estatapprmatcost, actmatcost;
	private double estservcost, estatapprservcost, actservcost;
	/**
	 * The loader sets the totals from SQL sums of labor, material, tool and service costs, so any
	 * NULL part makes a total 0.
	 */
	private double esttotalcost, estatapprtotalcost, acttotalcost;

	/**
	 * Each setter stores the value as given, with no range check.
	 */
	public void setEstlabcost(double v) { estlabcost = v; }
	public void setEstatapprlabcost(double v) { estatapprlabcost = v; }
	public void setActlabcost(double v) { actlabcost = v; }
	public void setEstintlabcost(double v) { estintlabcost = v; }
	public void setEstatapprintlabcost(double v) { estatapprintlabcost = v; }
	public void setActintlabcost(double v) { actintlabcost = v; }
	public void setEstoutlabcost(double v) { estoutlabcost = v; }
	public void setEstatapproutlabcost(double v) { estatapproutlabcost = v; }
	public void setActoutlabcost(double v) { actoutlabcost = v; }
	public void setEsttoolcost(double v) { esttoolcost = v; }
	public void setEstatapprtoolcost(double v) { estatapprtoolcost = v; }
	public void setActtoolcost(double v) { acttoolcost = v; }
	public void setEstmatcost(double v) { estmatcost = v; }
	public void setEstatapprmatcost(double v) { estatapprmatcost = v; }
	public void setActmatcost(double v) { actmatcost = v; }
	public void setEstservcost(double v) { estservcost = v; }
	public void setEstatapprservcost(double v) { estatapprservcost = v; }
	public void setActservcost(double v) { actservcost = v; }
	public void setEsttotalcost(double v) { esttotalcost = v; }
	public void setEstatapprtotalcost(double v) { estatapprtotalcost = v; }
	public void setActtotalcost(double v) { acttotalcost = v; }
}
