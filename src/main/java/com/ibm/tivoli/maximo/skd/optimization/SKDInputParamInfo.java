/*
 * Serializable holder of optimization input settings. Every numeric field starts from the matching
 * SKDOptimizationInputParamDefault constant, so a new object carries the defaults until a setter
 * overrides one; vEndDate alone starts null. Each getter returns its field and each setter stores
 * its argument with no range check or validation.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import java.io.Serializable;
import java.sql.Date;

public class SKDInputParamInfo implements Serializable {
	
	/**
	 * Defaults to 900 seconds, which is 15 minutes.
	 */
	int resolutionSec = SKDOptimizationInputParamDefault.OPTINPUT_resolutionSec;
	int supportSkillLvls = SKDOptimizationInputParamDefault.OPTINPUT_supportSkillLvls;
	/**
	 * The priority direction and enable-priorities settings default to 1, and supportSkillLvls
	 * defaults to 0.
	 */
	int priorityDirection = SKDOptimizationInputParamDefault.OPTINPUT_priorityDirection;
	int enablePriorities = SKDOptimizationInputParamDefault.OPTINPUT_enablePriorities;
	int parentZeroMinDur = SKDOptimizationInputParamDefault.OPTINPUT_parentZeroMinDur;
	/**
	 * All four hard-constraint settings default to 1.
	 */
	int hardConstraintAMS = SKDOptimizationInputParamDefault.OPTINPUT_hardConstraintAMS;
	int hardConstraintAOS = SKDOptimizationInputParamDefault.OPTINPUT_hardConstraintAOS;
	int hardConstraintLMS = SKDOptimizationInputParamDefault.OPTINPUT_hardConstraintLMS;
	int hardConstraintLOS = SKDOptimizationInputParamDefault.OPTINPUT_hardConstraintLOS;
	/**
	 * A double that defaults to 0.001.
	 */
	double solutionPrecision = SKDOptimizationInputParamDefault.OPTINPUT_solutionPrecision;
	int endDateGiven = SKDOptimizationInputParamDefault.OPTINPUT_endDateGiven;
	/**
	 * Defaults to 10, and durationIncFactor below defaults to the double 1.3.
	 */
	int iterationsLimit = SKDOptimizationInputParamDefault.OPTINPUT_iterationsLimit;
	double durationIncFactor = SKDOptimizationInputParamDefault.OPTINPUT_durationIncFactor ;
	int enableObjectiveToMinInteruption = SKDOptimizationInputParamDefault.OPTINPUT_enableObjectiveToMinInteruption;
	int preserveStartDate = SKDOptimizationInputParamDefault.OPTINPUT_preserveStartDate;
	/**
	 * Defaults to 100, which the constant's own comment describes as 100 percent availability.
	 */
	int vperctavail = SKDOptimizationInputParamDefault.OPTINPUT_VPERCTAVAIL;
	/**
	 * This field and the constraint settings after it default to 0, which the constants' comments
	 * call false. The exceptions are cPerctBuffer at 5 and cAssigntimeBuffer at 30.
	 */
	int maxAssignwo = SKDOptimizationInputParamDefault.OPTINPUT_OMAXASSIGNWO; 
	int maxCrewlaborwo = SKDOptimizationInputParamDefault.OPTINPUT_OMAXCREWLABORWO;
	int maxSumprwo = SKDOptimizationInputParamDefault.OPTINPUT_OMAXSUMPRWO;
	int minTasktime = SKDOptimizationInputParamDefault.OPTINPUT_OMINTASKTIME;
	int includeTravleTime = SKDOptimizationInputParamDefault.OPTINPUT_CINCLUDETRAVELTIME;
	int minCrewoverlap = SKDOptimizationInputParamDefault.OPTINPUT_OMINCREWOVERLAP;
	int minTravelTime = SKDOptimizationInputParamDefault.OPTINPUT_OMINTRAVELTIME;
	int cSkdWindow = SKDOptimizationInputParamDefault.OPTINPUT_CSKDWINDOW;
	int cPerctBuffer = SKDOptimizationInputParamDefault.OPTINPUT_CPERCTBUFFER;
	int cAssigntimeBuffer = SKDOptimizationInputParamDefault.OPTINPUT_CASSIGNTIMEBUFFER;
	/**
	 * Typed as java.sql.Date, not java.util.Date, so a caller holding a java.util.Date must
	 * convert it before calling setVEndDate. It stays null until set.
	 */
	Date vEndDate = null;
	public int getResolutionSec() {
		return resolutionSec;
	}
	public void setResolutionSec(int resolutionSec) {
		this.resolutionSec = resolutionSec;
	}
	public int getSupportSkillLvls() {
		return supportSkillLvls;
	}
	public void setSupportSkillLvls(int supportSkillLvls) {
		this.supportSkillLvls = supportSkillLvls;
	}
	public int getPriorityDirection() {
		return priorityDirection;
	}
	public void setPriorityDirection(int priorityDirection) {
		this.priorityDirection = priorityDirection;
	}
	public int getEnablePriorities() {
		return enablePriorities;
	}
	public void setEnablePriorities(int enablePriorities) {
		this.enablePriorities = enablePriorities;
	}
	public int getParentZeroMinDur() {
		return parentZeroMinDur;
	}
	public void setParentZeroMinDur(int parentZeroMinDur) {
		this.parentZeroMinDur = parentZeroMinDur;
	}
	public int getHardConstraintAMS() {
		return hardConstraintAMS;
	}
	public void setHardConstraintAMS(int hardConstraintAMS) {
		this.hardConstraintAMS = hardConstraintAMS;
	}
	public int getHardConstraintAOS() {
		return hardConstraintAOS;
	}
	public void setHardConstraintAOS(int hardConstraintAOS) {
		this.hardConstraintAOS = hardConstraintAOS;
	}
	public int getHardConstraintLMS() {
		return hardConstraintLMS;
	}
	public void setHardConstraintLMS(int hardConstraintLMS) {
		this.hardConstraintLMS = hardConstraintLMS;
	}
	public int getHardConstraintLOS() {
		return hardConstraintLOS;
	}
	public void setHardConstraintLOS(int hardConstraintLOS) {
		this.hardConstraintLOS = hardConstraintLOS;
	}
	public double getSolutionPrecision() {
		return solutionPrecision;
	}
	public void setSolutionPrecision(double solutionPrecision) {
		this.solutionPrecision = solutionPrecision;
	}
	public int getEndDateGiven() {
		return endDateGiven;
	}
	public void setEndDateGiven(int endDateGiven) {
		this.endDateGiven = endDateGiven;
	}
	public int getIterationsLimit() {
		return iterationsLimit;
	}
	public void setIterationsLimit(int iterationsLimit) {
		this.iterationsLimit = iterationsLimit;
	}
	public double getDurationIncFactor() {
		return durationIncFactor;
	}
	public void setDurationIncFactor(double durationIncFactor) {
		this.durationIncFactor = durationIncFactor;
	}
	public int getEnableObjectiveToMinInteruption() {
		return enableObjectiveToMinInteruption;
	}
	public void setEnableObjectiveToMinInteruption(int enableObjectiveToMinInteruption) {
		this.enableObjectiveToMinInteruption = enableObjectiveToMinInteruption;
	}
	public int getPreserveStartDate() {
		return preserveStartDate;
	}
	public void setPreserveStartDate(int preserveStartDate) {
		this.preserveStartDate = preserveStartDate;
	}
	public int getVperctavail() {
		return vperctavail;
	}
	/**
	 * Any int is stored as given; for example, 150 is kept even though the default 100 is
	 * described as a percent.
	 */
	public void setVperctavail(int vperctavail) {
		this.vperctavail = vperctavail;
	}
	public int getMaxAssignwo() {
		return maxAssignwo;
	}
	public void setMaxAssignwo(int maxAssignwo) {
		this.maxAssignwo = maxAssignwo;
	}
	public int getMaxCrewlaborwo() {
		return maxCrewlaborwo;
	}
	public void setMaxCrewlaborwo(int maxCrewlaborwo) {
		this.maxCrewlaborwo = maxCrewlaborwo;
	}
	public int getMaxSumprwo() {
		return maxSumprwo;
	}
	public void setMaxSumprwo(int maxSumprwo) {
		this.maxSumprwo = maxSumprwo;
	}
	public int getMinTasktime() {
		return minTasktime;
	}
	public void setMinTasktime(int minTasktime) {
		this.minTasktime = minTasktime;
	}
	public int getIncludeTravleTime() {
		return includeTravleTime;
	}
	public void setIncludeTravleTime(int includeTravleTime) {
		this.includeTravleTime = includeTravleTime;
	}
	public int getMinCrewoverlap() {
		return minCrewoverlap;
	}
	public void setMinCrewoverlap(int minCrewoverlap) {
		this.minCrewoverlap = minCrewoverlap;
	}
	public int getMinTravelTime() {
		return minTravelTime;
	}
	public void setMinTravelTime(int minTravelTime) {
		this.minTravelTime = minTravelTime;
	}
	public int getCSkdWindow() {
		return cSkdWindow;
	}
	public void setCSkdWindow(int cSkdWindow) {
		this.cSkdWindow = cSkdWindow;
	}
	public int getCPerctBuffer() {
		return cPerctBuffer;
	}
	/**
	 * The cAssigntimeBuffer and cPerctBuffer setters take a parameter named buffer, not the field
	 * name.
	 */
	public void setCAssigntimeBuffer(int buffer) {
		cAssigntimeBuffer = buffer;
	}
	public int getCAssigntimeBuffer() {
		return cAssigntimeBuffer;
	}
	public void setCPerctBuffer(int buffer) {
		cPerctBuffer = buffer;
	}
	public Date getVEndDate() {
		return vEndDate;
	}
	public void setVEndDate(Date vEndDate) {
		this.vEndDate = vEndDate;
	}
	
	
}
