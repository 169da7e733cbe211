/*
 * Integer identifiers for reminder kinds, with -1 marking an invalid one.
 */
package com.dalvobex.business.ui.helper.reminder;

public class ReminderId {
    public static final int INVALID = -1;
    /** 会话 */
    public static final int SESSION = 0;
    /** 通讯录 */
    public static final int CONTACT = 1;

}
