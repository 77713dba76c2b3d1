package com.yb315.skb.lib_base.listener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 *
 * 监听者事件注册表
 *
 */
public class ListenerRegistry<T>{

    /**
     * One raw-typed instance shared by every T, so all callers get the same listener set.
     */
    private static ListenerRegistry instance;

    //监听者列表
    private Set<T> listeners = new CopyOnWriteArraySet<T>();


    public static synchronized ListenerRegistry getInstance(){

        if(instance==null){
            instance = new ListenerRegistry();
        }

        return instance;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<T> getListeners(){
        return listeners;
    }

    public void register(T listener){

        listeners.add(listener);
    }

    public void unregister(T listener){

        listeners.remove(listener);

    }



}
