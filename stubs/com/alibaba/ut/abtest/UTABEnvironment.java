/* Stand-in for the A/B testing SDK (com.alibaba.ut.abtest): no experiment server here, so no experiment is
   running and every activation gives an empty variation set. */
package com.alibaba.ut.abtest;

public enum UTABEnvironment {
    Product, Prepare
}
