/*
 * Checks PossibilityFilter with a default instance, one built with 100 as its argument, and one
 * trained on single-element TreeSets. Each test trains four names, asserts that every trained
 * value is reported possible, then probes ten untrained values and prints how many also pass. The
 * count is only printed, so false positives never fail a test; only a trained value reported
 * impossible does.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

public class PossibilityFilterTest {

    @Test
    public void test1() {
        PossibilityFilter pf = new PossibilityFilter();
        pf.train("John");
        pf.train("Sara");
        pf.train("Samuel");
        pf.train("Benjamin");
        Assert.assertTrue("John possible", pf.isPossible("John"));
        Assert.assertTrue("Sara possible", pf.isPossible("Sara"));
        Assert.assertTrue("Samuel possible", pf.isPossible("Samuel"));
        Assert.assertTrue("Benjamin possible", pf.isPossible("Benjamin"));
        // Probes include near misses such as Jon, Sam and lower-case john, which differ from the
        // trained names, so any that pass count as false positives.
        int falsePositiveCount = 0;
        if (pf.isPossible("bogus"))
            falsePositiveCount++;
        if (pf.isPossible("test"))
            falsePositiveCount++;
        if (pf.isPossible("Jon"))
            falsePositiveCount++;
        if (pf.isPossible("Sarah"))
            falsePositiveCount++;
        if (pf.isPossible("Sam"))
            falsePositiveCount++;
        if (pf.isPossible("Ben"))
            falsePositiveCount++;
        if (pf.isPossible("john"))
            falsePositiveCount++;
        if (pf.isPossible("xxx"))
            falsePositiveCount++;
        if (pf.isPossible("xyz"))
            falsePositiveCount++;
        if (pf.isPossible("abc"))
            falsePositiveCount++;

        System.out.println("False Positive Count = " + falsePositiveCount);
    }

    @Test
    public void testTinyFilter() {
        // Same training and probes as test1, with 100 passed to the constructor, so the printed
        // counts can be compared.
        PossibilityFilter pf = new PossibilityFilter(100);
        pf.train("John");
        pf.train("Sara");
        pf.train("Samuel");
        pf.train("Benjamin");
        Assert.assertTrue("John possible", pf.isPossible("John"));
        Assert.assertTrue("Sara possible", pf.isPossible("Sara"));
        Assert.assertTrue("Samuel possible", pf.isPossible("Samuel"));
        Assert.assertTrue("Benjamin possible", pf.isPossible("Benjamin"));
        int falsePositiveCount = 0;
        if (pf.isPossible("bogus"))
            falsePositiveCount++;
        if (pf.isPossible("test"))
            falsePositiveCount++;
        if (pf.isPossible("Jon"))
            falsePositiveCount++;
        if (pf.isPossible("Sarah"))
            falsePositiveCount++;
        if (pf.isPossible("Sam"))
            falsePositiveCount++;
        if (pf.isPossible("Ben"))
            falsePositiveCount++;
        if (pf.isPossible("john"))
            falsePositiveCount++;
        if (pf.isPossible("xxx"))
            falsePositiveCount++;
        if (pf.isPossible("xyz"))
            falsePositiveCount++;
        if (pf.isPossible("abc"))
            falsePositiveCount++;

        System.out.println("False Positive Count = " + falsePositiveCount);
    }

    @Test
    public void testWithSets() {
        // Trained values are single-element TreeSets, and the positive assertions use fresh sets
        // whose content equals the trained ones.
        PossibilityFilter pf = new PossibilityFilter();
        pf.train(createSet("John"));
        pf.train(createSet("Sara"));
        pf.train(createSet("Samuel"));
        pf.train(createSet("Benjamin"));
        Assert.assertTrue("John possible", pf.isPossible(createSet("John")));
        Assert.assertTrue("Sara possible", pf.isPossible(createSet("Sara")));
        Assert.assertTrue("Samuel possible", pf.isPossible(createSet("Samuel")));
        Assert.assertTrue("Benjamin possible", pf.isPossible(createSet("Benjamin")));
        int falsePositiveCount = 0;
        // The false-positive probes here pass plain strings, not sets.
        if (pf.isPossible("bogus"))
            falsePositiveCount++;
        if (pf.isPossible("test"))
            falsePositiveCount++;
        if (pf.isPossible("Jon"))
            falsePositiveCount++;
        if (pf.isPossible("Sarah"))
            falsePositiveCount++;
        if (pf.isPossible("Sam"))
            falsePositiveCount++;
        if (pf.isPossible("Ben"))
            falsePositiveCount++;
        if (pf.isPossible("john"))
            falsePositiveCount++;
        if (pf.isPossible("xxx"))
            falsePositiveCount++;
        if (pf.isPossible("xyz"))
            falsePositiveCount++;
        if (pf.isPossible("abc"))
            falsePositiveCount++;

        System.out.println("False Positive Count = " + falsePositiveCount);
    }

    /**
     * Wraps one string in a new TreeSet for the set-based test.
     */
    private TreeSet<String> createSet(String firstMember) {
        TreeSet<String> ret = new TreeSet<String>();
        ret.add(firstMember);
        return ret;
    }
}
