/*
 * Runs one optimization against an ODM service. It opens a workspace and a child scenario, lets an
 * adapter load and check the input data, submits the default solve task, and polls until the
 * outcome is known. It then hands the results to the adapter. The nested SolveTaskListener writes
 * outcomes into the synchronized solveStatus field, which the polling loop reads. The listener
 * also posts progress messages through the solver's optimization service, keyed by the projectId
 * that solve sets before the task is submitted.
 */
package com.ibm.tivoli.maximo.optimization.service;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapterOutputDataContext;
import com.ibm.tivoli.maximo.optimization.adapter.MXOptimizationModelAdapter;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloSolveInputOutput;
import ilog.odm.processingsvc.IloSolveTaskController;
import ilog.odm.processingsvc.IloTaskCompletionEvent;
import ilog.odm.processingsvc.IloTaskEvent;
import ilog.odm.processingsvc.IloTaskListener;
import ilog.odm.processingsvc.scenario.IloScenarioProcessingService;
import ilog.odm.service.IloOdmService;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;

import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Runs one ODM solve and polls until the task listener records an outcome. optmzservice and
 * projectId belong to this solver; its listener reads them through the solver.
 */
public class MXOptimizationSolver {

	/**
	 * These status codes are written by the listener or by the liveness check. Any value above
	 * zero ends the polling loop in solve, and only TASK_COMPLETED leads on to output processing.
	 */
	private static int TASK_CANCELLED = 1;

	private static int TASK_CANCELLED_BY_OTHERUSER = 2;

	private static int TASK_COMPLETED = 3;

	/**
	 * Stays zero until a status code is set, and is read and written only through the synchronized
	 * accessors so the polling loop sees values the listener writes.
	 */
	private int solveStatus = 0;

	private String odmApplicationName = null;

	protected UserInfo userInfo = null;

	// One solver a run: concurrent runs each keep their own service and project.
	private OptimizationServiceRemote optmzservice = null;

	private long projectId;

	/**
	 * The OPTIMIZATION service is looked up here, so a failed lookup surfaces when the solver is
	 * built rather than during solve.
	 */
	public MXOptimizationSolver(String odmApplicationName, UserInfo userInfo)
			throws RemoteException, MXException {
		this.odmApplicationName = odmApplicationName;
		this.userInfo = userInfo;
		optmzservice = (OptimizationServiceRemote) MXServer.getMXServer()
				.lookup("OPTIMIZATION");
	}

	/**
	 * Invokes the Optimization solve engine
	 */
	public boolean solve(MXODMService mxOdmService,
			MXOptimizationModelAdapter adapter,
			OptimizationInputProcessParameters inputProcessParameters,
			OptimizationOutputProcessParameters outputProcessParameters)
			throws MXException {
		// The connection is taken with the user's connection key, and the finally block frees it
		// by that same key whenever it was obtained, on both the return path and the exception
		// path.
		Connection connection = null;
		DBManager dbManager = null;
		IloOdmService service;
		try {
			boolean found = true;
			dbManager = MXServer.getMXServer().getDBManager();
			connection = dbManager
					.getConnection(userInfo.getConnectionKey());
			service = mxOdmService.getOdmService();
			IloDataService dataService = service.getDataService();
			IloWorkspace workspace = dataService.createWorkspace();
			IloLock workspaceLock = workspace.addLock(2);
			IloScenario scenario = workspace.createChildScenario(-1).getScenario();
			IloScenarioProcessingService processingService = service
					.getProcessingService();
			
			// This scenario lock is held while the adapter writes input and the data is checked,
			// and it is removed before any solve task is created.
			IloLock scenarioLock = scenario.addLock(2);
			String scenarioNameToUse = inputProcessParameters.getScenarioName();
			// Kept in a field so the listener's messages and the liveness check below both refer
			// to this run's project.
			projectId = inputProcessParameters.getProjectId();
			// A blank name falls back to the application name: for example "  " trims to length 0,
			// so the scenario is named odmApplicationName.
			if (scenarioNameToUse != null && scenarioNameToUse.trim().length() > 0){
				scenario.setName(scenarioNameToUse);
			}else{
				scenario.setName(odmApplicationName);
			}
			
			DefaultOptimizationModelAdapterInputDataContext inputDataContext = new DefaultOptimizationModelAdapterInputDataContext();
			inputDataContext.setUserInfo(userInfo);
			inputDataContext.setConnection(connection);
			inputDataContext.setScenario(scenario);
			
			// The adapter-built parameters are stored on the input process parameters before
			// prepareInputData, so the adapter can read them while it loads data.
			Serializable parameters = adapter.getInputParameters(inputDataContext, projectId);
			inputProcessParameters.setInputParameters(parameters);
			
			adapter.prepareInputData(inputDataContext, inputProcessParameters);
			scenario.save();
			// If the check fails, no task is submitted and the method returns false after
			// releasing the workspace lock.
			boolean checkOk = dataService.checkData(scenario);
			scenario.removeLock(scenarioLock);

			if (checkOk) {
				IloExecutionScope scope = processingService
						.newScope(scenario);
				IloSolveTaskController solveTask = processingService
						.newTask(processingService.getConfiguration()
								.getDefaultTask(), scope);
				IloSolveInputOutput solveIO = solveTask.getInputOutput();
				// 1000 * 60 gives 60000, and the cast makes the product a long.
				solveIO.setTimeLimit((long) 1000 * 60);
				// The listener is attached before submitTask so that its callbacks cover the whole
				// run.
				solveTask.addTaskListener(new SolveTaskListener(this));
				DefaultOptimizationModelAdapterOutputDataContext outputDataContext = new DefaultOptimizationModelAdapterOutputDataContext();
				outputDataContext.setUserInfo(userInfo);
				outputDataContext.setConnection(connection);
				outputDataContext.setScenario(scenario);
				outputDataContext.setSolveTaskController(solveTask);
				processingService.submitTask(solveTask);
				long stopWatch = 0;
				// Each pass first asks the service whether the project's run is still marked
				// running. If not, the task is aborted, the run is finished as ABORTED and the
				// solve fails. Otherwise the loop waits up to 5000 for completion and repeats
				// while the status is still zero.
				do {
                    // check if process is running
                    if (!optmzservice.ODMEIsRunning(projectId)){
                        setSolveStatus(TASK_CANCELLED);
                        solveTask.abort();
                        optmzservice.finishSKDODMERUN(projectId, "ABORTED");
                        // This exception is caught by the method's own catch, which prints the
                        // stack trace and throws a new solvefailed exception.
                        throw new MXApplicationException("optimization","solvefailed");
                    }

					try {
						// A return from the wait does not end the loop; only a status above zero
						// does, and an interrupt simply leads to another pass.
						solveTask.waitForCompletion(5000);
					} catch (InterruptedException ex) {
						
					}
				} while (getSolveStatus() <= 0);

				// The status is read once, so the branch below works from a single value.
				int currentSolveStatus = getSolveStatus();
				// Only a completed task reaches output processing. A cancelled status skips it and
				// sets found to false.
				if (currentSolveStatus == TASK_COMPLETED) {
					IloSolveInputOutput solveIO1 = solveTask.getInputOutput();
					// A completed task still yields false unless the solve reports success and has
					// a solution.
					if (solveIO1.isSuccess() && solveIO1.hasSolution()) {
						adapter.processOutputData(outputDataContext,outputProcessParameters);
					} else {
						found = false;
					}
				} else {
					found = false;
				}
			} else {
				System.out.println("Problem with optimization input data. Please check data.");
				found = false;
			}	
					
			workspace.removeLock(workspaceLock);
			
			return found;

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new MXApplicationException("optimization", "solvefailed");
		} finally {
			if (connection != null) {
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
	}

	/**
	 * Synchronized together with getSolveStatus so that a status written from a listener callback
	 * is seen by the polling loop in solve.
	 */
	private synchronized void setSolveStatus(int status) {
		solveStatus = status;
	}

	private synchronized int getSolveStatus() {
		return solveStatus;
	}

	/**
	 * The listener is bound to one solver and reads that solver's userInfo, optmzservice and
	 * projectId directly.
	 */
	static class SolveTaskListener implements IloTaskListener {

		private MXOptimizationSolver solver = null;

		/**
		 * Set on the first feasible solution, so the stop message prints at most once per
		 * listener.
		 */
		private boolean _hasRequestedStop = false;

		private SolveTaskListener(MXOptimizationSolver solver) {
			this.solver = solver;
		}

		/**
		 * Builds a localized message from the odme currentphase tag, with the phase and completion
		 * as arguments, and adds it to the run's messages. If that fails, it adds a fixed English
		 * message instead, and a failure of that fallback is ignored.
		 */
		public void completionChanged(IloTaskCompletionEvent evt) {
			try{
				String message = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage(
	                			"odme", "currentphase",solver.userInfo).getMessage( new Object[] { evt.getPhase(), evt.getCompletion() } );
	            solver.optmzservice.ODMEaddRunMsg(solver.projectId, solver.userInfo,  message,false);
			}catch(Exception ex){
				ex.printStackTrace();
	            try {
	            	solver.optmzservice.ODMEaddRunMsg(solver.projectId, solver.userInfo, "#odme.currentphase: Optimization current phase: " + evt.getPhase()+ "; "+ "completion level: " + evt.getCompletion(),false);
	            } catch (Exception e) {
	                // do nothing
	            }
			}
			IloSolveTaskController solveCtrl = evt
					.getTaskController();
			if (solveCtrl.hasFeasibleSolution() && !_hasRequestedStop) {
				System.out.println("Stopping solve and accepting current solution");
				_hasRequestedStop = true;
			}
		}

		/**
		 * Each cancel or complete callback sets the status code that ends the polling loop in
		 * solve.
		 */
		public void taskCancelled(IloTaskEvent event) {
			System.out.println("task cancelled");
			solver.setSolveStatus(TASK_CANCELLED);
		}

		public void taskCancelledbyOtherUser(IloTaskEvent event) {
			System.out.println("task cancelled by other user");
			solver.setSolveStatus(TASK_CANCELLED_BY_OTHERUSER);
		}

		public void taskCompleted(IloTaskEvent evt) {
			System.out.println("task completed");
			solver.setSolveStatus(TASK_COMPLETED);
		}

		/**
		 * Started and submitted events are only printed and leave the status at zero.
		 */
		public void taskStarted(IloTaskEvent event) {
			System.out.println("task started");
		}

		public void taskSubmitted(IloTaskEvent event) {
			System.out.println("task submitted");
		}
	}
}
