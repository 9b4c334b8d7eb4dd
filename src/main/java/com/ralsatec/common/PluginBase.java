package com.ralsatec.common;

/**
 * A plugin: a class named in META-INF/services/com.ralsatec.common.PluginBase of any jar or apk on
 * the class path, with a public no-argument constructor. It hears every PluginNode with that node's
 * arguments.
 */
public abstract class PluginBase {
    public abstract void onInvoke(PluginNode node, Object... args);
}
