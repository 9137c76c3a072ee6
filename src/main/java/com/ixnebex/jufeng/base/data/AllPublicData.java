/*
 * Mutable static request URL, suffix and API base, shared process-wide.
 */
package com.ixnebex.jufeng.base.data;

public class AllPublicData {
    public static String RequestUrl = "";

    public static String RequestSuffix = "&key=123";


    public static String BaseAPI = "";
}
