package cn.qmz.tools.utils;

import java.util.List;

/** Stand-in for the cn.qmz.tools library: only the members this app calls. */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The list's size, 0 for null. */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
