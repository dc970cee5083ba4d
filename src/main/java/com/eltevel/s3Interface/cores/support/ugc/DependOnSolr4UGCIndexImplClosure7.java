package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 一天多次增量更新
 */
class DependOnSolr4UGCIndexImplClosure7 extends Thread {
    final DependOnSolr4UGCIndexImpl indexer;

    DependOnSolr4UGCIndexImplClosure7(DependOnSolr4UGCIndexImpl indexer, String s) {
            super(s);
            this.indexer = indexer;
    }

    @Override
    public void run() {
            List<String> results = new LinkedList<String>();
            boolean toProess = false;
            while (true) {
                    try {
                            boolean stopAll = this.indexer.stopAll();
                            if (stopAll) {
                                    // 如果stopAll为true则在这里休眠
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
                                                    "[job][doRecordManyDelta] sleep,stopAll:[" + stopAll + "]," +
                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(16)));
                                    continue;
                            }

                            String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.增量列表Queue);
                            if (StringUtils.isBlank(result)) {
                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20))); //当队列中没有数据的时候,线程阻塞休眠
                                    toProess = false;
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
                                                    "[job][doRecordManyDelta] sleep read size [" + results.size() + "],"
                                                                    + "stopAll:[" + stopAll + "]," +
                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                            } else {
                                    results.add(result); //放进去单次的增量队列
                                    toProess = true;
                            }

                            if (results.size() >= 100 || (results.size() > 0 && !toProess)) {
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
                                                    "[job][doRecordManyDelta] read size [" + results.size() + "],"
                                                                    + "stopAll:[" + stopAll + "]," +
                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天多次,
                                                    "[job][doRecordManyDelta] read radis size [" + UgcQueueUtils.增量列表Queue.size() + "],"
                                                                    + "stopAll:[" + stopAll + "]," +
                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                                    DependOnSolr4UGCIndexImpl._access$300(this.indexer, results, ChangeSourceTypeEnum.一天多次, true);
                                    results = new LinkedList<String>();
                            }
                    } catch (Exception e) {
                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天多次, null, e);
                    }
            }
    }
}
