// Stand-in for com.ut.mini.crashhandler.IUTCrashCaughtListner (outside user-tracking SDK): a listener of the crashes that the tracker catches.
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
