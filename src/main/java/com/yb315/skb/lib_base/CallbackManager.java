/*
 * Keeps one process-wide Callback slot behind a lazily created singleton, so one part of the app
 * can register a receiver and another can fetch it to deliver attach, message and data events.
 */
package com.yb315.skb.lib_base;

import android.content.Context;

public class CallbackManager {

  private static String TAG = CallbackManager.class.getSimpleName();

  public interface Callback {

    public void onAttach(Context context);
    public void onMessage(String title, String message);
    public void onReceive(Object data);
  }

  private volatile static CallbackManager instance;

  /**
   * Single slot: setListener replaces any earlier callback, and getListener returns null until one
   * is set.
   */
  private Callback listener;

  public static CallbackManager getInstance(){

    if(instance == null){
      synchronized (CallbackManager.class){
        if(instance == null){
          instance = new CallbackManager();
        }
      }
    }
    return instance;
  }

  public Callback getListener() {
    return listener;
  }

  public void setListener(Callback listener) {
    this.listener = listener;
  }
}
