package com.taobao.trip.dynamicrouter.task;

/**
 * Smallest stand-in for DynamicRouterTask.kt (router part) while the dynamic router's Kotlin is not
 * in the build: MyBlockTaskGroup adds the task by this class. Delete this file when
 * com/taobao/trip/dynamicrouter joins the Kotlin sources.
 */
public class DynamicRouterTask {
}
