/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalmenix.jigongbao.utils.permission;

public class Permission {
}
