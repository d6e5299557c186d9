package com.ibm.tivoli.maximo.skd.optimization.workassignment;

import com.ibm.tivoli.maximo.optimization.adapter.DefaultOptimizationModelAdapter;
import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;
import com.ibm.tivoli.maximo.skd.optimization.workplan.SchedulePlanningAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Adapter of the work-assignment optimisation model (named in MXODMAPP.ADAPTERCLASS): fills the
 * model's BO_* tables from the scheduling project through LoadWorkAssignmentInputData. The solver
 * settings are read as the work-plan adapter reads them (the scenario's parameter record), plus the
 * record's limits on assigned work orders (OMAXASSIGNWO, OMAXSUMPRWO). Nothing is written back.
 */
public class WorkAssignmentAdapter extends DefaultOptimizationModelAdapter {

	public Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long skdProjectId)
			throws MXException {
		SKDInputParamInfo inputParamInfo = (SKDInputParamInfo) new SchedulePlanningAdapter().getInputParameters(inputDataContext, skdProjectId);
		if (inputParamInfo == null)
			return null;
		try {
			Connection connection = inputDataContext.getConnection();
			try (PreparedStatement stmt = connection.prepareStatement("select m.omaxassignwo, m.omaxsumprwo from skdproject p, skdprojectscenario s, skdlabormodparam m "
					+ "where s.projectname = p.name and s.scenarioname = p.scenarioname and m.skdlabormodparamid = s.inputobjid "
					+ "and s.inputobj = 'SKDLABORMODPARAM' and p.skdprojectid = ?")) {
				stmt.setLong(1, skdProjectId.longValue());
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					inputParamInfo.setMaxAssignwo(rs.getInt(1));
					inputParamInfo.setMaxSumprwo(rs.getInt(2));
				}
				rs.close();
			}
		} catch (Exception e) {
			throw new MXApplicationException("scheduler", "failedtoloadworkassigndata", e);
		}
		return inputParamInfo;
	}

	public void prepareInputData(OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) throws MXException {
		new LoadWorkAssignmentInputData(inputDataContext, inputProcessParameters).load();
	}
}
