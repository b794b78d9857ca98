/*
 * Integer result codes in three groups, each constant named after its own value.
 */
package com.melsalia.constants;

/**
 * 返回码常量定义
 */
public class ResultCodes {
	
	/**
	 * Each value equals the digits in its name, so both have to change together to keep them
	 * matching.
	 */
	public static final int code20000 = 20000;
	public static final int code20001 = 20001;
	public static final int code20002 = 20002;
	public static final int code20003 = 20003;
	
	public static final int code10000 = 10000;
	public static final int code10001 = 10001;
	public static final int code10002 = 10002;
	public static final int code10003 = 10003;
	public static final int code10004 = 10004;
	public static final int code10005 = 10005;
	public static final int code10006 = 10006;
	
	public static final int code10100 = 10100;
	public static final int code10101 = 10101;
	public static final int code10102 = 10102;
	/**
	 * Declared out of numeric order; the order of declaration has no effect on the values.
	 */
	public static final int code10105 = 10105;
	public static final int code10103 = 10103;
	public static final int code10104 = 10104;
	public static final int code10106 = 10106;
	
}
