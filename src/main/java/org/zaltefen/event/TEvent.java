package org.zaltefen.event;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import org.zaltefen.interfaces.ITEvent;

/**
 * Process-wide listener registry keyed by event name; all state is static.
 */
public class TEvent {
	
	protected static Hashtable<String, LinkedList<ITEvent>> __listeners=new Hashtable<String, LinkedList<ITEvent>>();
	
	/**
	 * 建立事件触发器
	 * @param eventClass 事件类型
	 * @param ITObject 侦听者
	 */
	public static void newTrigger(String eventClass, ITEvent ITObject){
		newTrigger(eventClass, ITObject, 0);
	}
	
	/**
	 * 建立事件触发器并安排触发顺序
	 * @param eventClass 事件类型
	 * @param ITObject 侦听者
	 * @param priority 触发顺序（0为添加到末尾，负数最优先，正数为插入位置）
	 */
	public static void newTrigger(String eventClass, ITEvent ITObject, int priority){
		LinkedList<ITEvent> _list;
		if (__listeners.get(eventClass)==null){
			_list=new LinkedList<ITEvent>();
			__listeners.put(eventClass, _list);
		}else{
			_list=__listeners.get(eventClass);
		}
		if (priority==0){
			_list.add(ITObject);
		}else if (priority<0){
			_list.add(0, ITObject);
		}else{
			int len=_list.size();
			// A position past the end is clamped, so priority 50 on a 3-item list appends.
			_list.add(priority>len?len:priority, ITObject);
		}
	}
	
	/**
	 * 触发事件
	 * @param eventClass 事件类型
	 * @param vars 事件参数
	 * @return 事件触发成功返回true，触发失败（没有找到侦听者）返回false
	 */
	public static boolean trigger(String eventClass, Object[] vars){
		boolean result=false;
		LinkedList<ITEvent> _list=__listeners.get(eventClass);
		if (_list!=null){
			LinkedList<ITEvent> _list2;
			// Iterates a copy so handlers may add or remove triggers during dispatch without a
			// ConcurrentModificationException.
			_list2=(LinkedList<ITEvent>) _list.clone();
			Iterator<ITEvent> _iter = _list2.iterator();
			
			while(_iter.hasNext()){
				_iter.next().triggerHandler(vars);
			}
			_list2=null;
			vars=null;
			
			// true only means listeners were registered; a handler exception propagates and skips
			// the rest.
			result=true;
		}
		return result;
	}
	
	/**
	 * 删除事件触发器
	 * @param eventClass 事件类型
	 * @param ITObject 要删除的侦听者
	 */
	public static void removeTrigger(String eventClass, ITEvent ITObject){
		LinkedList<ITEvent> _list=__listeners.get(eventClass);
		if (_list!=null){
			// Removes only the last registration of a listener added twice; an emptied list drops
			// its key, so hasTrigger turns false.
			int index=_list.lastIndexOf(ITObject);
			if (index!=-1){
				_list.remove(index);
				if (_list.size()==0){
					__listeners.remove(eventClass);
				}
			}
		}
	}
	
	/**
	 * 清除指定事件的所有侦听者
	 * @param eventClass 事件类型
	 */
	public static void clearTrigger(String eventClass){
		__listeners.remove(eventClass);
	}
	
	/**
	 * 查询事件的触发器是否存在
	 * @param eventClass 事件类型
	 * @return 存在返回true
	 */
	public static boolean hasTrigger(String eventClass){
		return __listeners.containsKey(eventClass);
	}
	
}
