/*
 * Holds process-wide queues of JSON string payloads for UGC indexing, plus a shared stop flag.
 * Producers push through add2Queue and consumers take through getSomethingFromQueue, each acting
 * on whichever queue is passed in.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang.StringUtils;

/**
 * Queue 存储 ugc实现的入口
 */
public class UgcQueueUtils {
	//一天多次对应的增量队列
    public static Queue<String> 增量列表Queue = new ConcurrentLinkedQueue<String>();
    //一天一次对应的增量队列
    public static Queue<String> 一天一次增量列表Queue = new ConcurrentLinkedQueue<String>();
    //一天一次新产生item的增量队列
    public static Queue<String> 一天一次增量列表4AllQueue = new ConcurrentLinkedQueue<String>();
    //全量队列主要用这个队列
    public static Queue<String> 全量列表Queue = new ConcurrentLinkedQueue<String>();
    
    public static Queue<String> 全量列表delayQueue = new ConcurrentLinkedQueue<String>();
    //使用这个队列进行全量部分更新
    public static Queue<String> 全量列表PartQueue = new ConcurrentLinkedQueue<String>();
    
    //控制索引更新
    public static boolean stopAll = false;
   
    /**
     * Rejects a null queue, and a null, empty or whitespace-only payload, with
     * IllegalArgumentException. On the ConcurrentLinkedQueue fields declared here, offer is
     * unbounded and always succeeds.
     */
    public static void add2Queue(Queue<String> queue, String json) {
            if (queue == null) {
                    throw new IllegalArgumentException("queue is null");
            }

            if (StringUtils.isBlank(json)) {
                    throw new IllegalArgumentException("json is blank");
            }

            queue.offer(json);
    }
    
    /**
     * Does not block: poll returns null at once when the queue is empty, so callers must treat
     * null as nothing to process.
     */
    public static String getSomethingFromQueue(Queue<String> queue) throws InterruptedException {
        if (queue == null) {
                throw new IllegalArgumentException("queue is null");
        }
        return queue.poll();
    }
}
