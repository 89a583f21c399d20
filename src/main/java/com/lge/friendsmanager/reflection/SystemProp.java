/*
 * Looks up android.os.SystemProperties by reflection when the class loads and keeps its
 * two-argument get method, so the target-country build property can be read without a compile-time
 * link to that class. When the class or method is absent, get stays null, so check isSupported
 * before getTargetCountry.
 */
package com.lge.friendsmanager.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProp {

    private static Method get;

    static {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");

            Method[] methods = clazz.getDeclaredMethods();

            for (Method method : methods) {
                String methodName = method.getName();
                // get(String, String), the overload getTargetCountry invokes.
                if (methodName.equals("get") && method.getParameterTypes().length == 2) {
                    get = method;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSupported() {
        return (get != null);
    }

    public static String getTargetCountry() {
        String prop = "";

        try {
            // The receiver is null because the method is static; the empty second argument is the
            // default returned when the property is unset.
            prop = (String) get.invoke(null, "ro.build.target_country", "");
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        return prop;
    }

}
