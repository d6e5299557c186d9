package com.ibm.tivoli.maximo.skd.optimization;

/**
 * Interface fields are implicitly public static final. Changing one changes the starting value of
 * the matching SKDInputParamInfo field.
 */
public interface SKDOptimizationInputParamDefault {
	/**
	 * The same name and value appear in SKDOptimizationRunContextNames, so keep the two equal.
	 */
	String OPTRUNCONTEXT_SCHEDULEPROJECTID = "PROJECTID";
	int OPTINPUT_resolutionSec = 900;
	int OPTINPUT_supportSkillLvls = 0;
	int OPTINPUT_priorityDirection = 1;
	int OPTINPUT_enablePriorities = 1;
	int OPTINPUT_parentZeroMinDur = 1;
	int OPTINPUT_hardConstraintAMS = 1;
	int OPTINPUT_hardConstraintAOS = 1;
	int OPTINPUT_hardConstraintLMS = 1;
	int OPTINPUT_hardConstraintLOS = 1;
	double OPTINPUT_solutionPrecision = 0.001;
	int OPTINPUT_endDateGiven = 0;
	int OPTINPUT_iterationsLimit= 10;
	double OPTINPUT_durationIncFactor = 1.3;
	int OPTINPUT_enableObjectiveToMinInteruption = 0;
	int OPTINPUT_preserveStartDate = 0;
	int OPTINPUT_VPERCTAVAIL= 100; //default availability to 100 percent
	int OPTINPUT_OMAXASSIGNWO= 0;//default the max assign work orders constraint to false
	int OPTINPUT_OMAXCREWLABORWO= 0;//default the max crew labor constraint to false
	int OPTINPUT_OMAXSUMPRWO= 0;//default the max sum priority constraint to false
	int OPTINPUT_OMINTASKTIME= 0; //default the minimum task time constraint to false
	int OPTINPUT_CINCLUDETRAVELTIME = 0; //default the include travel time constraint to false
	int OPTINPUT_OMINCREWOVERLAP = 0; //default the minimum crew overlap constraint to false
	int OPTINPUT_OMINTRAVELTIME = 0; // default the minimum travel time constraint to false
	int OPTINPUT_CSKDWINDOW = 0; // default the maximum schedule window constraint to false
	int OPTINPUT_CPERCTBUFFER = 5; // default percent buffer constraint to 5
	int OPTINPUT_CASSIGNTIMEBUFFER = 30; // default assignment time buffer constraint to 30
	
}
