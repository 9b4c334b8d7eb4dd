package com.ralsatec;

import com.ralsatec.common.PluginBase;
import com.ralsatec.common.PluginNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plugin (META-INF/services in the test resources) that records the nodes it hears. */
public class RecordingPlugin extends PluginBase {
    public static final List<PluginNode> nodes = new CopyOnWriteArrayList<>();

    @Override
    public void onInvoke(PluginNode node, Object... args) {
        nodes.add(node);
    }
}
