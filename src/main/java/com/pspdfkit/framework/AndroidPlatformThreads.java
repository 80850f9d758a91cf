/*
 * Gives native code a way to start named background threads and to check whether the caller is on
 * Android's main looper thread.
 */
package com.pspdfkit.framework;

import android.os.Looper;

import com.pspdfkit.framework.jni.NativePlatformThreads;
import com.pspdfkit.framework.jni.NativeThreadFunc;
import com.pspdfkit.framework.jni.NativeThreadPriority;

public class AndroidPlatformThreads extends NativePlatformThreads {
  @Override
  public void createThread(String name, NativeThreadFunc func, NativeThreadPriority priority) {
    Thread t = new Thread(func::run, name);
    // Daemon threads do not keep the JVM alive when it exits.
    t.setDaemon(true);
    t.start();
  }

  @Override
  public Boolean isMainThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }
}
