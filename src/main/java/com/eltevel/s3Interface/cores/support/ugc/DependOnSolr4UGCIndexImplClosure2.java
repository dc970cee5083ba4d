package com.eltevel.s3Interface.cores.support.ugc;

import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.util.SystemUtils;

class DependOnSolr4UGCIndexImplClosure2 implements  Runnable {
    final DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl;

    DependOnSolr4UGCIndexImplClosure2(DependOnSolr4UGCIndexImpl dependOnSolr4UGCIndexImpl) {
        this.dependOnSolr4UGCIndexImpl = dependOnSolr4UGCIndexImpl;
    }

    @Override
    public void run() {

        try {
            long time = System.currentTimeMillis();
            String result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.30:8888/solr/ugc2_shard1_replica2/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 30===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.31:8888/solr/ugc2_shard2_replica2/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 31===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.32:8888/solr/ugc1_shard2_replica2/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 32===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.33:8888/solr/ugc1_shard2_replica1/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 33===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.61:8888/solr/ugc1_shard1_replica2/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 61===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.62:8888/solr/ugc2_shard1_replica1/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 62===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.63:8888/solr/ugc1_shard1_replica1/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 63===" + SystemUtils.parsePingResult(result));

            result = DependOnSolr4UGCIndexImpl._access$100().geturlcontent(
                    "http://10.108.12.64:8888/solr/ugc2_shard2_replica1/admin/ping?wt=json&ts=" + time + "&_=" + time,
                    true, "UTF-8");
            UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] 64===" + SystemUtils.parsePingResult(result));

        } catch (Exception e) {
            UGCCoresServiceImpl.toLogError(null,null, e);
        }
        UGCCoresServiceImpl.toLogInfo(null,"[job][doBeatToUgc1And2] end,Search:["+DefaultUGCSolr4IndexerImpl.currentUgcSearchCollection+"]"+",Index:["+DefaultUGCSolr4IndexerImpl.currentUgcIndexCollection+"]");
    }
}
