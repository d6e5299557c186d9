package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.Repair;

import java.util.LinkedList;

/**
 * Runs a sequence of repairs in the order they were added.
 * 
 */
public class MultiStepRepair implements Repair {

  /**
   * The list keeps insertion order, and doRepair runs the steps in that order.
   */
  private LinkedList<Repair> steps = new LinkedList<Repair>();

  /**
   * Iterate over the steps and repair each one in turn.
   */
  public void doRepair() throws Exception {
    // The first step that throws stops the rest. Steps already run are not undone here. With no
    // steps this does nothing.
    for (Repair r : steps) {
      r.doRepair();
    }
  }

  public void add(Repair e) {
    steps.add(e);
  }

}
