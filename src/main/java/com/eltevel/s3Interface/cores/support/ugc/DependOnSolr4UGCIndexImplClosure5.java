package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

class DependOnSolr4UGCIndexImplClosure5 extends Thread {
    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

    DependOnSolr4UGCIndexImplClosure5(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl, String name) {
        super(name);
        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
    }

    @Override
    public void run() {

        List<String> results = new LinkedList<>();
        boolean toProess=false;
        while (true) {
            try {

                boolean stopAll;
                while ((stopAll = dependOnSolr4UGCIndexImpl.stopAll())) {
                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A, "[job][doRecordOneDelta] sleep,stopAll:["
                            + stopAll + "]" + ",Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]" + ",Index:["
                            + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                    long time = RandomUtils.nextInt(16);
                    time = TimeUnit.SECONDS.toMillis(time);
                    Thread.sleep(time);
                }

                String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.一天一次增量列表Queue);
                if (StringUtils.isBlank(result)) {
                    long time = RandomUtils.nextInt(20);
                    time = TimeUnit.SECONDS.toMillis(time);
                    Thread.sleep(time);
                    toProess = false;
                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
                            "[job][doRecordOneDelta] sleep read size [" + results.size() + "]," + "stopAll:[" + stopAll
                                    + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
                                    + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                } else {
                    results.add(result);
                    toProess = true;
                }

                // process once the batch is full or the queue has run dry
                if (results.size() < 100) {
                    if (results.size() <= 0 || toProess) {
                        continue;
                    }
                }

                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
                        "[job][doRecordOneDelta] read size [" + results.size() + "]," + "stopAll:[" + stopAll
                                + "],Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.一天一次_A,
                        "[job][doRecordOneDelta] read queue size [" + UgcQueueUtils.一天一次增量列表Queue.size() + "],stopAll:[" + stopAll
                                + "]," + "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," + "Index:["
                                + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");

                DependOnSolr4UGCIndexImpl._access$200(dependOnSolr4UGCIndexImpl, results);
                results = new LinkedList<>();

            } catch (Exception e) {
                UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
            }
        }
    }
}
