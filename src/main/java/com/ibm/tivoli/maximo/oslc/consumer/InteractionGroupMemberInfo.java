package com.ibm.tivoli.maximo.oslc.consumer;

/**
 * This is a member of an interaction group.
 */
public final class InteractionGroupMemberInfo {	
	
	/** The interaction name. */
	private String interactionName;  
	
	/** The condition num. */
	private String conditionNum;
	
	/** The sequence. */
	private int sequence;
	
	/** The ignore on error. */
	private int ignoreOnError; 
	
	/** The provider name. */
	private String providerName;
	
	/**
	 * Instantiates a new interaction group member info.
	 * 
	 * @param providerName the provider name
	 * @param interactionName the interaction name
	 * @param conditionNum the condition num
	 * @param sequence the sequence
	 * @param ignoreOnError the ignore on error
	 */
	public InteractionGroupMemberInfo(String providerName, String interactionName, String conditionNum, int sequence, int ignoreOnError) {
		this.providerName = providerName;
		this.interactionName = interactionName;
		this.conditionNum = conditionNum;
		this.sequence = sequence;
		this.ignoreOnError = ignoreOnError;
	}
	
	/**
	 * Gets the interaction name.
	 * 
	 * @return the interaction name
	 */
	public String getInteractionName() {
		return interactionName;
	}
	
	public String getProviderName() {
		return providerName;
	}
	
	/**
	 * Gets the condition num.
	 * 
	 * @return the condition num
	 */
	public String getConditionNum() {
		return conditionNum;
	}
	
	/**
	 * Gets the sequence.
	 * 
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}
	
	/**
	 * Gets the ignore on error.
	 * 
	 * @return the ignore on error
	 */
	public int getIgnoreOnError() {
		// Returns the raw int that getInteraction appends to its result strings, not the boolean
		// form.
		return ignoreOnError;
	}
	
	/**
	 * Ignore on error.
	 * 
	 * @return true, if successful
	 */
	public boolean ignoreOnError() {
		// Only exactly 1 counts as ignore; 0, 2 or any other value means errors are not ignored.
		return (ignoreOnError == 1) ? true : false;
	}
	
}
