/* Stand-in for the A/B testing SDK (com.alibaba.ut.abtest): no experiment server here, so no experiment is
   running and every activation gives an empty variation set. */
package com.alibaba.ut.abtest;

/** The variations of an activated experiment: none here. */
public class VariationSet {
    public Variation getVariation(String name) {
        return null;
    }
}
