package com.yb315.skb.lib_base.listener;

import java.util.ArrayList;
import java.util.List;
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
     * Returns a copy, so a listener may register or unregister while the caller loops over it.
     */
    public List<T> getListeners(){
        return new ArrayList<T>(listeners);
    }

    public void register(T listener){

        listeners.add(listener);
    }

    public void unregister(T listener){

        listeners.remove(listener);

    }



}
