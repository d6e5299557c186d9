package com.ibm.tivoli.maximo.integrity.repair;

import java.util.TreeSet;

/**
 * Implements a filter that contains possible matches. If a value is Filter
 * .isPossible() returns true, then it could be in the data set. Otherwise it
 * definitely does not match. This filter can be more accurate by making the
 * hash table bigger to reduce the false positive rate.
 * 
 */
public class PossibilityFilter {

  /**
   * size / 2 buckets: the default 1 << 20 gives 524288.
   */
  private int modValue;

  private TreeSet<Integer> filterSet;

  /**
   * Default constructor, using a size of 1 << 20.
   */
  public PossibilityFilter() {
    this(1 << 20);
  }

  /**
   * Use this constructor to specify the size of the space to use in the hash.
   * 
   * @param size
   *        maximum size of the number range to work with.
   */
  public PossibilityFilter(int size) {
    // Sizes below 10 are rejected, so modValue is always at least 5.
    if (size < 10) {
      throw new IllegalArgumentException("Filter size must be at least 10.");
    }
    modValue = size / 2;
    filterSet = new TreeSet<Integer>();
  }

  /**
   * Train the filter with a value that is in the data set of attributes the
   * filter is trying to match to.
   * 
   * @param validationValue
   */
  public void train(Object validationValue) {
    if (validationValue == null) {
      throw new IllegalArgumentException("A training value of null is not acceptable.");
    }
    int hashVV = validationValue.hashCode();
    // A negative hashCode leaves a negative remainder, so values range from -(modValue-1) to
    // modValue-1. Train and test use the same formula, which keeps them consistent.
    int filterValue = hashVV % modValue;
    filterSet.add(filterValue);
  }

  /**
   * Returns true if the object was trained by the filter, or matches a trained
   * value. If this method returns false, then it is guaranteed that the object
   * was not passed into the train method. If it returns true then it may or may
   * not have been trained.
   * 
   * @param testValue
   * @return true if the object might match a training value.
   */
  public boolean isPossible(Object testValue) {
    if (testValue == null) {
      throw new IllegalArgumentException("A test value of null is not acceptable.");
    }
    // A match only means the hash falls in a trained bucket. Objects whose hashes share a
    // remainder always collide, e.g. hashes 1 and 524289 with the default size.
    int filterTestValue = testValue.hashCode() % modValue;
    return filterSet.contains(filterTestValue);
  }
}
