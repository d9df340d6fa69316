/*
 * Holds one custom permission name as a constant for code to reference.
 */
package com.bridanex.jyly.app;

/**
 * 自定义权限
 */
public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE =
                "com.bridanex.jyly.app.permission.JPUSH_MESSAGE";
    }
}
