package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import psdi.util.MXApplicationException;

/**
 * Check that all subprocesses exist and that there are no loops. 
 * 
 * This process is a depth first, blind search of the workflow tree looking for loops.
 */
public class WFLoopCheck {
  
  /**
   * Null only for the root; each child links to the node that created it, so the chain of parents
   * is the current path from the top process.
   */
  WFLoopCheck parent;
  String process;
  Map<String, Set<String>> subProcessLookup;
  DatabaseInformation di;
  ReportCollector rc;
  
  /**
   * Starts a search at a top-level process; doCheck on the result walks every path below it.
   */
  WFLoopCheck(String process, Map<String, Set<String>> subProcessLookup, DatabaseInformation di, ReportCollector rc) {
    this(process, null, subProcessLookup, di, rc);
  }
  
  private WFLoopCheck(String process, WFLoopCheck parent, Map<String, Set<String>> subProcessLookup, DatabaseInformation di, ReportCollector rc ) {
    this.di = di;
    this.rc = rc;
    
    this.process = process;
    this.parent = parent;
    this.subProcessLookup = subProcessLookup;
  }
    
  /**
   * Depth first. A loop or a missing process ends only the current branch; the caller's loop still
   * visits the sibling subprocesses, so separate branches can each report.
   */
  void doCheck() throws Exception {

    // if the current process is in our parent tree, then we have a loop.
    // basically we are not allowed to enter a process more than once while recursing down the tree. 

    for (WFLoopCheck ancestor = parent; ancestor != null; ancestor = ancestor.parent) {
      // Example: a path A -> B -> A matches the ancestor A, giving processLoop [A, B, A] and
      // topProcess A.
      if (ancestor.process.equals(process)) {
        final LinkedList<String> processLoop = buildProcessLoop(this);
        final String topProcess = processLoop.getFirst();
        
        ICMessage icm = new ICMessage(
            new MXApplicationException("configdb", "workflowLoop", new Object[] { topProcess, process }));
        for (String process : processLoop) {
          icm.addToList(process);
        }
        
        final Report report = new Report(icm,di);
        
        // stop the search at this point, only need to report loop once (if found).
        
        rc.report(report);
        return;
      }
    }

    // A null entry means the process has no entry in the lookup. An empty set is a leaf and ends
    // the branch without a report.
    final Set<String> subprocesses = subProcessLookup.get(process);

    // if subprocess is null, then its missing - return this as a loop for now,
    // since it doesn't match the search expectations.

    if (subprocesses == null) {
      // The path runs from the top process down to the missing one, e.g. [A, B, X] when X has no
      // entry.
      final LinkedList<String> processLoop = buildProcessLoop(this);
      
      ICMessage icm = new ICMessage(new MXApplicationException("configdb", "MissingWFRev", new Object[] {process, 
              processLoop.getFirst() }));
      for (String process : processLoop) {
        icm.addToList(process);
      }
      
      final Report report = new Report(icm,di);
      
      // stop the search at this point, only need to report loop once (if found).
      
      rc.report(report);
      return;  //return is okay, because we only report the first loop.
    }

    // this defines the state progression of the search.
    
    for (String subprocess : subprocesses) {
      // Recursion depth never exceeds the number of distinct processes on a path, because a
      // repeated process stops at the ancestor check.
      final WFLoopCheck child = new WFLoopCheck(subprocess, this, subProcessLookup, di, rc);
      child.doCheck();
    }
  }

  /**
   * Create a List that goes from the process, up to the top process. 
   */
  private LinkedList<String> buildProcessLoop(WFLoopCheck wfLoopCheck) {
    
    LinkedList<String> processLoop = new LinkedList<String>();
    processLoop.add(process);
    WFLoopCheck findTop = this;
    while (findTop.parent != null) {
      findTop = findTop.parent;
      processLoop.addFirst(findTop.process);
    }
    return processLoop;
  }
}
