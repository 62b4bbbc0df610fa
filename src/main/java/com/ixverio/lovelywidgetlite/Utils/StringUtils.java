/*
 * Treats null and the zero-length string alike; whitespace counts as non-empty.
 */
package com.ixverio.lovelywidgetlite.Utils;

public class StringUtils {
    static public boolean isEmpty(String string){
        return string == null ? true : "".equals(string);
    }
}
