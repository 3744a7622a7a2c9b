/*
 * Pairs a target object with a reflected Method as two public fields.
 */
package com.lenovo.lps.reaper.sdk.device;

import java.lang.reflect.Method;

public class ReflectTarget
{
    public Object target;
    public Method method;
}
