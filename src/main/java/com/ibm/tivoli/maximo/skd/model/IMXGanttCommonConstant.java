package com.ibm.tivoli.maximo.skd.model;

/**
 * Marks the scheduler's Gantt objects (activities and constraints).
 */
public interface IMXGanttCommonConstant
{
}
