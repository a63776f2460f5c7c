/*
 * Empty common supertype; the list items that the fragments type as BaseBean are PositionBean
 * objects.
 */
package com.dalvebex.shixiwang.domain;

public class BaseBean {
}
