package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player, a host we lack: a message to a game object's method is printed as
 * "object.method(message)" and kept in {@link #sent}, in order, for tests and the run.
 */
public class UnityPlayer {
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        sent.add(line);
        System.out.println(line);
    }
}
