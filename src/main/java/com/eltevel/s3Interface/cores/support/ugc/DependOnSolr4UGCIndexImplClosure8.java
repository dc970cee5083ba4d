package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.utils.json.JsonTool;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

/**
 * 全量更新.
 */

class DependOnSolr4UGCIndexImplClosure8 extends Thread {
    final DependOnSolr4UGCIndexImpl indexer;

    DependOnSolr4UGCIndexImplClosure8(DependOnSolr4UGCIndexImpl indexer, String s) {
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
                                    UGCCoresServiceImpl.toLogInfo(null,
                                                    "[job][indexAll] sleep,stopAll:[" + stopAll + "]," +
                                                                    "Search:[" + DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection + "]," +
                                                                    "Index:[" + DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection + "]");
                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20)));
                                    continue;
                            }
                            String result = UgcQueueUtils.getSomethingFromQueue(UgcQueueUtils.全量列表Queue);
                            if (StringUtils.isBlank(result)) {
                                    Thread.sleep(TimeUnit.SECONDS.toMillis(RandomUtils.nextInt(20)));
                                    toProess = false;
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] sleep read size [" + results.size() + "]............");
                            } else {
                                    results.add(result);
                                    toProess = true;
                                    try {
                                            DependOnSolr4UGCIndexImpl.logger.info("[doRecordIndexAll]--" + JsonTool.readValue2List(result, Integer.class));
                                    } catch (Exception e) {
                                            DependOnSolr4UGCIndexImpl.logger.error(e.getMessage(), e);
                                    }
                            }
                            if (results.size() >= 500 || (results.size() > 0 && !toProess)) {
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] read size [" + results.size() + "]............");
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] read radis size [" + UgcQueueUtils.全量列表Queue.size() + "]............");
                                    try {
                                            DependOnSolr4UGCIndexImpl._access$000(this.indexer, results, false);
                                    } catch (Exception e) {
                                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
                                    } finally {
                                            results = new LinkedList<String>();
                                    }
                                    UGCCoresServiceImpl.toLogInfo(ChangeSourceTypeEnum.全量索引, "[job][indexAll] end............");
                            }
                    } catch (Exception e) {
                            UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.全量索引, null, e);
                    }
            }
    }
}
