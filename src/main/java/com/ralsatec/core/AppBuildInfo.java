/*
 * Holds fixed build constants (debug flag, package name, build type, version name and code, and
 * build stamp) for other code to read at runtime.
 */
package com.ralsatec.core;

/**
 * 运行时编译信息
 * 
 */
public final class AppBuildInfo {

	// 是否debug构建
	public final static boolean DEBUG = false;

	public final static String PACKAGE_NAME = "com.ralsatec.core";
	public final static String BUILD_TYPE = "release";
	public final static String VERSION_NAME = "5.0.0.07";
	public final static int VERSION_CODE = 50007;
	public final static String BUILD_DATE = "20250224_1456";
}
