/*
 * Wraps a Yodo1MasInterface in an InvocationHandler so that a dynamic proxy can stand in front of
 * a real target or of none. When a target is set, each call passes through to it by reflection.
 * With a null target, each call returns the zero value of its return type and does not throw.
 * Exceptions thrown by the target reach the caller as themselves, not wrapped in a reflection
 * exception.
 */
package com.drateno.mas.bridge.adapter;

import com.drateno.mas.bridge.open.Yodo1MasInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class UtilsInvocationHandler {

    /** Forwards each call to the target; with no target, answers the return type's default. */
    static class MasInvocationHandler implements InvocationHandler {
        private final Yodo1MasInterface target;

        MasInvocationHandler(Yodo1MasInterface target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (target == null) {
                Class<?> type = method.getReturnType();
                // Object return types and void answer null.
                if (!type.isPrimitive() || type == void.class) {
                    return null;
                }
                if (type == boolean.class) {
                    return false;
                }
                if (type == char.class) {
                    return '\0';
                }
                // A new one-element array of a primitive type holds that type's default, so
                // reading it back gives a boxed zero. For example, int gives 0 and double gives
                // 0.0.
                return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0);
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping means callers see the target's own exception type, not
                // InvocationTargetException.
                throw e.getCause();
            }
        }
    }
}
