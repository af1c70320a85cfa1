/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvonex.huayuan.bean;

public class JPushBean {
}
