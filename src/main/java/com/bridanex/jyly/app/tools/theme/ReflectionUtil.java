/*
 * Looks up Android resource ids by name through reflection on the app's generated R class, whose
 * name is built from the package name. getResourceId finds the nested class whose simple name
 * equals the enum constant, then reads the static field named like the resource; -1 means no
 * match. getMipmap and getColor build on it, and getColor turns the id into a color int. getName
 * goes the other way, from an id to its entry name.
 */
package com.bridanex.jyly.app.tools.theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

/**
 * Describe: 反射工具类
 */
public class ReflectionUtil {

    /**
     * The constant names must match the nested class names of R exactly, because getResourceId
     * compares them with type.name().
     */
    public enum ResourcesType {
        /**
         * 资源类型，对应 R 的内部类名
         */
        styleable, style, string, mipmap, menu, layout, integer, id, drawable, dimen, color, bool, attr, anim
    }

    /**
     * 反射获取资源id
     *
     * @param context      context
     * @param resourceName 资源名称
     * @param type         资源类型
     * @return 资源id，找不到时返回-1
     */
    public static int getResourceId(Context context, String resourceName, ResourcesType type) {
        Class[] clsArray;
        int id = -1;
        // If no class of this name exists, ClassNotFoundException is caught below and -1 is
        // returned.
        String className = context.getPackageName() + ".R";
        try {
            clsArray = Class.forName(className).getClasses();
            for (Class cls : clsArray) {
                if (cls.getSimpleName().equals(type.name())) {
                    Field[] declaredField = cls.getFields();
                    for (Field field : declaredField) {
                        if (field.getName().equals(resourceName)) {
                            try {
                                // R fields are static, so no instance is passed; the boxed value
                                // is unboxed into the int id.
                                id = (Integer) field.get(null);
                                break;
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Stops after the first nested class with a matching name, whether or not a
                    // field was found in it.
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取mipmap资源id
     */
    public static int getMipmap(Context context, String name) {
        return getResourceId(context, name, ResourcesType.mipmap);
    }

    /**
     * 获取color，找不到时返回-1
     */
    public static int getColor(Context context, String name) {
        int id = getResourceId(context, name, ResourcesType.color);
        // The int -1 is also 0xFFFFFFFF, opaque white, so a result of -1 can come from either
        // branch.
        return id == -1 ? -1 : ContextCompat.getColor(context, id);
    }

    /**
     * Returns only the entry name, e.g. "primary" for R.color.primary, with no package or type
     * prefix.
     */
    public static String getName(Context context, int resourceId) {
        return context.getResources().getResourceEntryName(resourceId);
    }
}
