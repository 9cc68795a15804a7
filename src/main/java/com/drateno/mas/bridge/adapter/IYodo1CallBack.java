/*
 * Single callback the bridge uses, taking a target object name, a method name and a parameter as
 * text.
 */
package com.drateno.mas.bridge.adapter;

/** Receives every message the bridge sends towards the engine, whether or not Unity was reached. */
public interface IYodo1CallBack {

    void callBackParameter(String gameObject, String methodName, String param);
}
