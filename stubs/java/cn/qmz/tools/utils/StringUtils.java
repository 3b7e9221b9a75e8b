package cn.qmz.tools.utils;

/** Stand-in for the cn.qmz.tools library: only the members this app calls. */
public class StringUtils {

    /** True for null or a text of length 0. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
