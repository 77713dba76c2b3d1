package com.yb315.skb.lib_base;

import android.content.Context;

import com.yb315.skb.lib_base.storage.PrefsProvider;

public class CallbackManager {

  private static String TAG = PrefsProvider.class.getSimpleName();

  public interface Callback {

    public void onAttach(Context context);
    public void onMessage(String title, String message);
    public void onReceive(Object data);
  }

  /**
   * volatile lets the double-checked lock below publish a fully constructed instance to other
   * threads.
   */
  private volatile static CallbackManager instance;

  private Callback listener;

  public static CallbackManager getInstance(){

    if(instance == null){
      synchronized (PrefsProvider.class){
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
